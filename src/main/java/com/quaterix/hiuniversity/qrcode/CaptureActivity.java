/*
 * Scans a QR code with the camera and hands its text back to the caller. Creating the preview
 * surface opens the camera and routes each preview frame to onPreviewFrame, which tries a ZXing
 * decode and, on the first success, releases the camera, sets the result and finishes.
 * releaseCamera alone gives up mCamera, and it runs after a decode, after a failed open, when the
 * surface goes and on pause.
 */
package com.quaterix.hiuniversity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaterix.hiuniversity.R;
import com.quaterix.ksframework.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码：相机预览帧交给ZXing解码，解出文字后以结果码12312带回"resultString"
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Result code given on success; the decoded text travels in the "resultString" extra.
     */
    public static final int RESULT_CODE_QR_SCAN = 12312;

    private Camera mCamera;

    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A missing or busy camera lands here; releasing first leaves mCamera null, and the
            // screen stays open with no preview.
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the luminance plane is read: width×height bytes, one per pixel, from the start of
        // the frame, with the whole frame as the crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            releaseCamera();
            setResult(RESULT_CODE_QR_SCAN, new Intent().putExtra("resultString", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            // Runs on hits and misses alike, so a failed frame leaves no state behind in the
            // shared reader.
            mReader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so no frame arrives for a camera being
            // released; nulling the field makes later calls no-ops.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
