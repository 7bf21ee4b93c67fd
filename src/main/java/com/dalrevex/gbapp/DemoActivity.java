/*
 * Demo screen that tries out features shared through the base activity: opening a URL in the web
 * view screen, showing the update dialog for a fixed APK link, and picking a picture from the list
 * dialog. It also holds a QR flow. That flow shows a network image, downloads the same file, and
 * decodes every QR code in it. It then lays a tappable 60-pixel hint over each code's centre
 * inside showQrCodeView, and tapping a hint opens that code's text in WebViewActivity.
 */
package com.dalrevex.gbapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.FileUtiles;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.view.ImageViewUtils;

import java.util.List;

public class DemoActivity extends BaseActivity {
    private EditText inputEt;
    private TextView jumpUrl;
    private ImageView showView1;
    private RelativeLayout showQrCodeView;
    private View update_tv;
    private View show_choose_tv;
    /**
     * Target opened by the jump_url view and passed to jumpActivity unchanged.
     */
    private String jumpShowUrl =
                    "http://172.16.10.33:8000/#/home/newstemplate?&type=2&catalogId=2398a35d53b94c409a9c18403e27bc86&tenantId=9004401032112200000";
    /**
     * Created on the first toPic call and reused after that.
     */
    AppFileDownload appFileDownload;

    @Override
    public void initView() {
        inputEt = findViewById(R.id.input_et);
        jumpUrl = findViewById(R.id.jump_url);
        showView1 = findViewById(R.id.showView1);
        showQrCodeView = findViewById(R.id.show_qr_code_view);
        update_tv = findViewById(R.id.update_tv);
        show_choose_tv = findViewById(R.id.show_choose_tv);
        jumpUrl.setOnClickListener(this);
        update_tv.setOnClickListener(this);
        show_choose_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initView, so only the three
        // registered views act here.
        if (view == jumpUrl) {
            jumpActivity(jumpShowUrl);
        }else if (view == update_tv) {
            testUpdateApp();
        } else if (view == show_choose_tv) {
            showChoosePicDialog(picArray, AppConfig.HAVE_LIST_DIALOG);
        }
    }

    private void testUpdateApp() {
        // downUrl is inherited and is set before the dialog opens, the same order GuideActivity
        // uses; "n" is the value GuideActivity passes when the update is not forced.
        downUrl = "https://img.demo.example/upload1/20211228/b5443c0ba0484b028983fad3709e777c.apk";
        showUpdateDialogCustom("n", "这是升级描述");
    }

    private void toGetQrCode() {
        toPic("https://img.demo.example/upload1/20211226/1640502764820.png");

    }

    @Override
    public int getLayoutRes() {
        return R.layout.main;
    }

    @Override
    public void showPicFromCamera(int requestCode, String savePath) {
        super.showPicFromCamera(requestCode, savePath);
        // An empty path leaves showView1 unchanged.
        if (!StringUtils.isStringToNUll(savePath)) {
            ImageViewUtils.getInstance().showUrlImg(CTX, savePath, showView1);
        }
    }

    private void toPic(String networkUrl) {
        showToast("识别中,请稍后");
        ImageViewUtils.getInstance().showUrlImg(CTX, networkUrl, showView1);
        if (appFileDownload == null) {
            appFileDownload = new AppFileDownload(CTX, "图片下载中");
        }
        // The finish listener is registered before downFile is called, so it is in place when the
        // download completes.
        appFileDownload.setOnDownloadFinish(new AppFileDownload.OnDownloadFinish() {
            @Override
            public void onFinish() {
                Bitmap codePicMap = FileUtiles.backFileToBitMap(appFileDownload.getDownLoadFilePath());
                if (codePicMap != null) {
                    try {
                        List<ShowQrCodeInfo> symbolList = QRUtils.getInstance().backPicQrCodeInfo(codePicMap);
                        // A null or empty result shows the no-code toast and adds no hints.
                        if (symbolList != null && symbolList.size() > 0) {
                            //图片实际宽度
                            float codePicWidth = codePicMap.getWidth();
                            //当前手机宽度
                            float phoneWidth = PhoneWindowsUtils.getWindowsWidth(CTX);
                            //算出放大倍数
                            float bigSize = phoneWidth / codePicWidth;
                            LogUtil.showLog("symbolList codePicWidth:", "" + codePicWidth);
                            LogUtil.showLog("symbolList phoneWidth:", "" + phoneWidth);
                            LogUtil.showLog("symbolList bigSize:", "" + bigSize);
                            for (ShowQrCodeInfo showQrCodeInfo : symbolList) {
                                //获取二维码在图片中的位置*放大倍数
                                float x = showQrCodeInfo.getxStartLocation() + showQrCodeInfo.getxEndLocation();
                                // The code's centre is scaled from picture pixels to screen
                                // pixels, and 30 (half the 60-pixel hint) is subtracted so the
                                // hint sits centred on it. Example: a 540-pixel-wide picture on a
                                // 1080-pixel screen gives bigSize 2.0; a code spanning x 100 to
                                // 200 has centre 150, so x = 150 * 2.0 - 30 = 270.
                                x = x * 0.5f * bigSize-30;

                                float y = showQrCodeInfo.getyStartLocation() + showQrCodeInfo.getyEndLocation();
                                // y uses the same width-based factor, so the mapping holds while
                                // the picture is shown scaled uniformly to the screen width.
                                y = y * 0.5f * bigSize-30;


                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
                                layoutParams.width = 60;
                                layoutParams.height =60;

                                LogUtil.showLog("symbolList x",x);
                                LogUtil.showLog("symbolList y",y);
                                // The margins place the hint relative to showQrCodeView's top-left
                                // corner; the casts truncate the coordinates toward zero.
                                layoutParams.setMargins((int) x, (int) y, 0, 0);
                                ImageView imageView = new ImageView(CTX);
                                imageView.setLayoutParams(layoutParams);

                                //设置提示
                                imageView.setImageResource(R.drawable.qr_cpde_hint_bg);
                                //设置点击事件
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each listener captures its own loop element, so every
                                        // hint opens the data of the code it covers.
                                        jumpActivity(showQrCodeInfo.getQrCodeData());
                                    }
                                });

                                //添加控件到父布局
                                showQrCodeView.addView(imageView);
                            }
                        } else {
                            showToast("没有识别到二维码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled whether or not decoding threw, because the catch sits
                    // inside the null check; the hint listeners hold only the decoded info.
                    codePicMap.recycle();
                }
            }
        });

        appFileDownload.downFile(networkUrl, "pic");
    }

    private void jumpActivity(String loadUrl) {
        //跳转Activity H5页面
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, loadUrl);
        bundle.putBoolean(AppConfig.isNeedReload,true);
        toJumpActivity(WebViewActivity.class, bundle);
    }
}
