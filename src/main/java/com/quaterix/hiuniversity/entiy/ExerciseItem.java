package com.quaterix.hiuniversity.entiy;

/**
 * 活动列表项，DataEntity与Activities相同
 */
public class ExerciseItem extends Activities {
}
