/*
 * Serializable base type for the items held by BaseListAdapter's list.
 */
package com.quaterix.ksframework;

import java.io.Serializable;

/**
 * 基础列表项
 */

public class BaseListItemEntiy implements Serializable{


    public BaseListItemEntiy() {
    }


}
