/*
 * Base activity for the app's screens. onCreate sets up the status bar and presenter, inflates
 * getLayoutRes(), then runs the initBundleData and initView hooks. Camera, album, file, scan and
 * download flows start through backPermissionUtils, whose request code is also used as the
 * startActivityForResult code. Grants, denials and activity results all end in overridable hooks
 * such as showPicFromCamera, callBackScanResult, cancelAppUpdate and afterShare. Dialog clicks
 * return through backInfoDialogListener, tagged with an AppConfig code. Pages are opened for
 * result, so CloseAllActivityCode can pass back down the stack one activity at a time.
 */
package com.dalrevex.gbapp.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.dialog.AppHintDialog;
import com.dalrevex.gbapp.dialog.BottomActionDialog;
import com.dalrevex.gbapp.dialog.InfoDialogListener;
import com.dalrevex.gbapp.dialog.ShareDialog;
import com.dalrevex.gbapp.dialog.VerticalListDialog;
import com.dalrevex.gbapp.mvp.imp.PresentImp;
import com.dalrevex.gbapp.mvp.imp.ViewImp;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.AppInstallUtils;
import com.dalrevex.gbapp.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtiles;
import com.dalrevex.gbapp.toolboxlibrary.ListUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PermissionUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;

import java.io.File;

/**
 * Activity基类
 */
public class BaseActivity
        extends
        FragmentActivity
        implements
        ViewImp,
        View.OnClickListener {

    /**
     * Default labels for the picture list dialog. Positions 0 and 1 map to camera and album in
     * onOtherClicked, and any other position cancels.
     */
    public String[] picArray = {"拍照", "相册选取", "取消"};
    /**
     * Set to this in initUseBaseVariable and used as the Context for helpers, dialogs and the
     * scanner.
     */
    public BaseActivity CTX;

    /**
     * Shared by the update dialog and the install-permission prompt, so opening one replaces the
     * other.
     */
    private AppHintDialog hintDialog;
    public PresentImp presentImp;
    /**
     * Path of the photo file given to the camera. onActivityResult compresses this same file, so
     * it must survive until the camera returns.
     */
    private String imgTempName;
    private ImmersionBar mImmersionBar;

    public VerticalListDialog verticalListDialog;
    public ShareDialog shareDialog;
    public BottomActionDialog bottomActionDialog;

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and the subclass hooks, so CTX and presentImp are already set
        // when initView uses them.
        initUseBaseVariable();
        setContentView(getLayoutRes());
        initBundleData();
        initView();
    }

    /**
     * 全局设置一些常用变量
     */
    private void initUseBaseVariable() {

        CTX = BaseActivity.this;
        presentImp = new PresentImp(this);
        setWhiteBar();
    }

    /**
     * 设置状态栏与状态栏上文字的颜色
     */
    public ImmersionBar getStatusBarConfig() {

        // Built once and cached, so later calls change the same ImmersionBar. Subclasses change
        // the look by overriding createStatusBarConfig.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 设置状态栏颜色
     */
    protected ImmersionBar createStatusBarConfig() {

        // The font colour comes from isStatusBarDarkFont, so a subclass can override that one
        // method without rebuilding the whole config.
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }

    /**
     * 状态栏字体是否为深色，黑色为 true，白色为 false
     */
    protected boolean isStatusBarDarkFont() {

        return true;
    }

    protected void setDefaultBar() {

        // Uses a fresh ImmersionBar rather than the cached config, and hides the navigation bar.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
    }

    protected void setWhiteBar() {

        // Called from onCreate. init() applies the cached config with both bars shown.
        getStatusBarConfig().hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void doAfterRequestFail(String url, Object result, String errMsg) {
    }

    /**
     * 权限申请工具
     */
    public PermissionUtils permissionUtils;

    public PermissionUtils backPermissionUtils(int permissionRequestCode) {

        // Only one PermissionUtils is created, and the callback bridge is attached to it once.
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils();
            permissionUtils.setAfterRequestPermissions(
                    afterRequestPermissions);
        }
        // Each call replaces the request code, so the single instance reports the flow that asked
        // most recently.
        permissionUtils.setRequestCode(permissionRequestCode);
        return permissionUtils;
    }

    /**
     * Runs after a grant and starts the flow that matches the code. Subclasses can override it for
     * codes of their own.
     */
    public void afterPermissionOpen(int requestCode) {

        // The permission request codes double as startActivityForResult codes: camera
        // (TAKE_CARD_PIC) and album (PICK_PHOTO) come back to onActivityResult under the same code.
        switch (requestCode) {
            // 相册
            case AppConfig.PICK_PHOTO:
                toAlbumToGetPic(AppConfig.PICK_PHOTO);
                break;
            // 拍照
            case AppConfig.TAKE_CARD_PIC:
                takeCardPic(AppConfig.TAKE_CARD_PIC);
                break;
            // 文件选择
            case AppConfig.CHOOSE_AUDIO_FILE_CODE:
                ChooseFileUtils.startJumpSystem(
                        CTX, chooseFileType);
                break;
            // 扫码
            case AppConfig.SCAN_CODE:
                initQrCode();
                break;
            // 下载更新
            case AppConfig.DOWN_LOAD_FILE:
                toDownloadApk();
                break;
        }
    }

    public void afterPermissionClose(int requestCode) {

        // On denial, each flow reports a null result through the same hook as its success path, so
        // subclasses see every flow end.
        switch (requestCode) {
            case AppConfig.TAKE_CARD_PIC:
                showToast("取消拍照");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.PICK_PHOTO:
                showToast("取消图片选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.CHOOSE_AUDIO_FILE_CODE:
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.SCAN_CODE:
                callBackScanResult(null);
                break;
            case AppConfig.DOWN_LOAD_FILE:
                cancelAppUpdate();
                break;
        }
    }

    /**
     * Bridges PermissionUtils callbacks to the overridable afterPermissionOpen and
     * afterPermissionClose methods.
     */
    PermissionUtils.AfterRequestPermissions afterRequestPermissions = new PermissionUtils.AfterRequestPermissions() {
        @Override
        public void OpenNeedPermission(
                int requestCode) {

            afterPermissionOpen(requestCode);
        }

        @Override
        public void CloseNeedPermission(
                int requestCode) {

            afterPermissionClose(requestCode);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results are forwarded only after backPermissionUtils has created the instance. Until
        // then, nothing here handles them.
        if (permissionUtils != null) {
            permissionUtils.afterRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    /**
     * 拍照--配合PermissionUtils使用
     */
    public void takeCardPic(int codeTag) {

        // Any exception is logged and the camera is not started, so no result or hook call
        // follows.
        try {
            // 用于保存照相图片
            imgTempName = FileUtiles.
                    creatPicUrl(CTX, "pic");
            File localFile = new File(imgTempName);
            Intent t_intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            LogUtil.showLog("getPackageName:",
                    CTX.
                            getPackageName());
            Uri imgUri;
            // On releases newer than API 23, the camera gets a FileProvider content Uri, and the
            // authority packageName + ".file_provider" must match a provider declared in the
            // manifest. Older releases get a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (FileUtiles.isAndroidQFileExists(this, imgTempName)) {
                    localFile.getParentFile().mkdirs();
                }
                imgUri = FileProvider.getUriForFile(
                        CTX,
                        CTX.
                                getPackageName() + ".file_provider",
                        localFile);
                // Gives the camera app read access to the content Uri.
                t_intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imgUri = Uri.fromFile(
                        localFile);

            }
            // The camera writes the photo to this Uri, so onActivityResult reads imgTempName
            // instead of the returned Intent.
            t_intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imgUri);
            t_intent.putExtra(
                    "scale", true);
            startActivityForResult(t_intent, codeTag);
        } catch (Exception e) {
            LogUtil.showLog("Exception",
                    e.getMessage());
        }
    }

    /**
     * 从相册中获取图片--配合PermissionUtils使用
     */
    public void toAlbumToGetPic(
            int codeTag) {

        // The result comes back under codeTag, and onActivityResult reads it with
        // FileUtiles.backChooseFile.
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, codeTag);
    }

    /**
     * Kept after the download finishes, because the install retry in onActivityResult reads its
     * file path.
     */
    private AppFileDownload appFileDownload;

    public String downUrl = "";

    /**
     * 文件选择类型
     */
    public String chooseFileType = "";

    /**
     * 页面的文件选择：图片走拍照/相册列表，其它文件按类型走系统选择器
     */
    public void h5OpenChooseFile(String fileType) {
        if (fileType.contains("image")) {
            //图片
            showChoosePicDialog(picArray, AppConfig.HAVE_LIST_DIALOG);
        } else {
            //文件
            if (fileType.contains(".aac")
                    || fileType.contains(".mp3")) {
                //音频
                chooseFileType = "audio/*";
            } else if (fileType.contains("video")) {
                //视频
                chooseFileType = "video/*";
            } else {
                //其它文件
                chooseFileType = "*/*";
            }
            // The type is kept in chooseFileType because afterPermissionOpen reads it only after
            // the permission is granted.
            toSystemChooseFile();
        }
    }

    public void toSystemChooseFile() {

        // backPermissionUtils runs before the argument is read, so permissionUtils is already set
        // here.
        backPermissionUtils(AppConfig.CHOOSE_AUDIO_FILE_CODE).checkUsePermission(this, permissionUtils.ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(
                requestCode, resultCode, data);
        LogUtil.showLog("requestCode",
                requestCode + "");
        LogUtil.showLog("resultCode",
                resultCode + "");
        // Other result codes fall through to the last branch, where only CloseAllActivityCode is handled.
        if (resultCode == RESULT_OK) {
            // The photo is compressed in place, with imgTempName as both source and destination.
            if (AppConfig.TAKE_CARD_PIC == requestCode) {
                // 优化压缩
                String path = FileUtiles.compress(CTX, imgTempName,
                        imgTempName, 4, "1");
                showPicFromCamera(requestCode, path);
            } else if (AppConfig.PICK_PHOTO == requestCode) {
                // img_path may be empty. It is compressed into a new Album file only when present,
                // and otherwise passed on to the hook as it is.
                String img_path = FileUtiles.backChooseFile(this, data);
                LogUtil.showLog("img_path",
                        img_path);
                if (!StringUtils.isStringToNUll(img_path)) {
                    img_path = FileUtiles.compress(
                            CTX,
                            FileUtiles.creatPicUrl(this, "Album"),
                            img_path,
                            1, "0");
                }
                showPicFromCamera(requestCode, img_path);
            } else if (ChooseFileUtils.CHOOSE_FILE_CODE == requestCode) {
                // With no data or no Uri, the hook is not called at all.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The Uri is turned into a path, the file is copied with saveNewFile, and
                        // the hook gets the path of the copy.
                        String filePath = new ChooseFileUtils().getPath(
                                this, uri);
                        LogUtil.showLog("filePath",
                                filePath);
                        showPicFromCamera(requestCode,
                                ChooseFileUtils.saveNewFile(CTX, filePath));
                    }
                }
            } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode) {
                // On return from the install-permission settings screen, the permission is checked
                // again. If it is still missing, the prompt appears again; otherwise the file from
                // appFileDownload is installed. Below API 26 nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showGoToSetting(requestCode);
                    } else {
                        AppInstallUtils.autoInstall(CTX, appFileDownload.getDownLoadFilePath());
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Only the picture and file codes report a cancel. Other cancelled requests are
            // ignored.
            if (AppConfig.TAKE_CARD_PIC == requestCode ||
                    AppConfig.PICK_PHOTO == requestCode ||
                    ChooseFileUtils.CHOOSE_FILE_CODE == requestCode) {
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
            }
        } else {
            // 关闭全部并退出
            if (AppConfig.CloseAllActivityCode == resultCode) {
                // Passes the exit on: this activity also sets the code and finishes.
                toCloseAllAndExitApp();
            }
        }
    }

    /**
     * The base version only closes the picture list. A null img_path means the flow was cancelled
     * or denied.
     */
    public void showPicFromCamera(int requestCode,
                                  String img_path) {

        if (verticalListDialog != null && verticalListDialog.isShowing()) {
            verticalListDialog.dismiss();
        }
    }

    /**
     * listenerFrom tags which dialog fired, as one of AppConfig's codes. The picker uses whatever
     * tag its caller passes.
     */
    public InfoDialogListener backInfoDialogListener(
            final int listenerFrom) {

        // Each listener keeps its listenerFrom, so one set of handlers serves every dialog.
        return new InfoDialogListener() {
            @Override
            public void onLeftButtonClicked() {

                onLeftClicked(listenerFrom);
            }

            @Override
            public void onRightButtonClicked() {

                onRightClicked(listenerFrom);
            }

            @Override
            public void onDialogItemClicked(
                    int position) {

                onOtherClicked(position, listenerFrom);
            }
        };
    }

    /**
     * 请配合		backInfoDialogListener(int 标识)
     *
     * @param listenerFrom
     */
    public void onLeftClicked(
            int listenerFrom) {

        LogUtil.showLog("listenerFrom",
                listenerFrom + "");
        // In both the update dialog and the install-permission prompt, the left button means
        // cancelling the update.
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom ||
                AppConfig.APP_UPDATE == listenerFrom) {
            if (hintDialog != null) {
                hintDialog.dismiss();
            }
            cancelAppUpdate();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {
            afterShare();
        }
    }

    /**
     * 请配合		backInfoDialogListener(int 标识)
     *
     * @param listenerFrom
     */
    public void onRightClicked(
            int listenerFrom) {

        // The right button of the install-permission prompt opens settings; that return is handled
        // in onActivityResult.
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom) {
            // The settings screen is opened with this same request code, so its return is handled in
            // onActivityResult.
            AppInstallUtils.startInstallPermissionSettingActivity(CTX, listenerFrom);
        } else if (AppConfig.APP_UPDATE == listenerFrom) {
            // Confirming closes the dialog and starts the storage permission check before the
            // download.
            hintDialog.dismiss();
            beforeDownloadApkToCheckPermission();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {
            afterShare();
        }
    }

    /**
     * Empty hook. It is called when the user cancels the update or the download permission is
     * denied.
     */
    public void cancelAppUpdate() {

    }

    /**
     * 请配合		backInfoDialogListener(int 标识)
     *
     * @param position
     */
    public void onOtherClicked(
            int position,
            int listenerFrom) {

        // listenerFrom is not read here, so item clicks from any dialog built with
        // backInfoDialogListener take these branches. For example, position 2 ("取消" in picArray)
        // sends null and closes the list.
        switch (position) {
            case 0:
                // TAKE_CARD_PIC is both the permission code and, through afterPermissionOpen, the
                // activity result code.
                backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX, permissionUtils.CAMERA);
                break;
            case 1:
                backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX, permissionUtils.ALBUM);
                break;
            default:
                if (verticalListDialog != null) {
                    sendH5PicUrl(null);
                    verticalListDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Hook that runs after setContentView and before initView.
     */
    public void initBundleData() {

    }

    public void initView() {

    }

    @Override
    public void showToast(String content) {

        LogUtil.showToast(
                CTX, content);
    }



    @Override
    public void onClick(
            View clickView) {

    }

    /**
     * 跳转页面
     *
     * @param goToCTX
     * @param bundle
     */
    public void toJumpActivity(Class goToCTX, Bundle bundle) {

        // The bundle is optional and is copied into the Intent only when given.
        Intent intent = new Intent(CTX, goToCTX);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Always started for result, so the CloseAllActivityCode exit result can reach this activity.
        startActivityForResult(intent, AppConfig.RequestCode);
    }

    /**
     * Default layout. Subclasses return their own.
     */
    public int getLayoutRes() {

        return R.layout.show_default_layout;
    }

    @Override
    public void enterLoginPageActivity() {

        // Clears the stored login and opens the login page.
        jumpLoginActivity();
    }

    public void sendRequest(String token, final String api, final boolean isUseCache, MessageInfo... param) {

        // Callers pass the token first and the api second; PresentImp takes the api first.
        presentImp.
                sendRequest(api, token, isUseCache, param);
    }

    @Override
    public void doAfterRequestSuccess(String url, String result) {

    }

    /**
     * 分享回调
     */
    public void afterShare() {
    }

    /**
     * 显示分享弹窗
     */
    public void showShareDialog() {
        // Built once and reused. Both buttons end in afterShare through the SHARE_CODE_DIALOG tag.
        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder().
                    setOnClickDialog(backInfoDialogListener(AppConfig.SHARE_CODE_DIALOG)).
                    build(this);
        }
        shareDialog.show();
    }


    /**
     * 调起扫码
     */
    public void initQrCode() {

        // A single scan of the centre area only, with the torch button shown and no album or
        // cropping.
        QrConfig qrConfig = new QrConfig.
                Builder().
                setDesText(getResources().getString(R.string.scan_hint_text)).
                setShowDes(true).
                setShowLight(true).
                setShowAlbum(false).
                setNeedCrop(false).
                setIsOnlyCenter(true).
                setCornerColor(getResources().getColor(R.color.color_e62b25)).
                setLineColor(getResources().getColor(R.color.color_e62b25)).
                setLooperScan(false).
                create();
        QrManager.getInstance().init(qrConfig).startScan(
                CTX, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(
                            ScanResult result) {

                        // The decoded content goes to callBackScanResult. openAlbum stays empty
                        // because the album button is hidden.
                        callBackScanResult(
                                result.getContent());
                    }

                    @Override
                    public void openAlbum() {

                    }
                });
    }

    /**
     * 配合initQRcode 使用
     *
     * @param result
     */
    public void callBackScanResult(
            String result) {

        // The base version only logs. result is null when the camera permission is denied.
        LogUtil.showLog(
                "callBackScanResult result", result);
    }

    /**
     * 关闭app
     */
    public void toCloseAllAndExitApp() {

        // The result is set before finish, so the activity that opened this one through
        // toJumpActivity gets CloseAllActivityCode and does the same.
        setResult(AppConfig.CloseAllActivityCode);
        finish();
    }

    /**
     * 提醒提示
     *
     * @param is_update n 非强制
     * @param body
     */
    public void showUpdateDialogCustom(String is_update, String body) {

        String title = "版本升级";
        String leftData = null;
        boolean showLeftButton = false;
        // Only "n", in any letter case, adds the "取消" left button and its divider. Any other value
        // leaves "确定" as the only button.
        if ("n".equals(is_update.toLowerCase())) {
            leftData = "取消";
            showLeftButton = true;
        }
        // A dialog that is already showing is dismissed and then shown again as it is, without the
        // new body. Otherwise a fresh dialog is built.
        if (hintDialog != null &&
                hintDialog.isShowing()) {
            hintDialog.dismiss();
        } else {
            hintDialog = new
                    AppHintDialog.Builder()
                    .setTitle(title).setBody(body).
                            setLeftData(leftData).
                            setShowLeftButton(showLeftButton).
                            setShowButtonLine(showLeftButton).
                            setRightData("确定").
                            setOnClickDialog(backInfoDialogListener(AppConfig.APP_UPDATE)).
                            build(this);
            // The listener returns false, so key events such as back still get their default
            // handling.
            hintDialog.setOnKeyListener(
                    (
                            dialog, keyCode, event) -> false);
        }
        hintDialog.show();
    }

    public void beforeDownloadApkToCheckPermission() {

        backPermissionUtils(AppConfig.DOWN_LOAD_FILE).checkUsePermission(this, permissionUtils.ALBUM);
    }

    private void toDownloadApk() {

        // With an empty downUrl, nothing starts and no cancel hook is called.
        if (!StringUtils.isStringToNUll(downUrl)) {
            if (appFileDownload == null) {
                appFileDownload = new AppFileDownload(this, "正在下载新版本");
            }
            // The downloader is reused, and its finish listener is set again on each call.
            appFileDownload.setOnDownloadFinish(() -> {

                String path = appFileDownload.getDownLoadFilePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 installing needs the unknown-sources permission. Without it the
                    // user is sent to settings and install is retried in
                    // onActivityResult.
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showToast("请打开安装应用未知来源选项,否则会影响您的正常使用!");
                        AppInstallUtils.startInstallPermissionSettingActivity(CTX, AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    } else {
                        AppInstallUtils.autoInstall(CTX, path);
                    }
                } else {
                    AppInstallUtils.autoInstall(CTX, path);
                }
            });
            appFileDownload.downloadApk(downUrl, "gbapp");
        }
    }

    public void showGoToSetting(int listenerFrom) {

        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        // A new dialog is built each time, tagged with the caller's code. With
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES, the right button opens the install settings again.
        hintDialog = new AppHintDialog.Builder().
                setTitle("提示").
                setBody("当前应用缺少必要权限。请点击-设置-安装未知来源应用权限界面," +
                        "找到本App打开相应开关。").
                        setLeftData("取消").
                        setRightData("设置").
                        setOnClickDialog(backInfoDialogListener(listenerFrom)).
                        build(this);
        hintDialog.show();
    }

    public void showChoosePicDialog(String[] strings, int listenerFrom) {
        // A null array falls back to picArray.
        if (strings == null) {
            strings = picArray;
        }
        // Built on every call, so each list shows its own strings and reports to its listenerFrom.
        verticalListDialog = new VerticalListDialog.Builder().
                setList(ListUtils.arrayStringToList(strings)).
                setInfoDialogListener(backInfoDialogListener(listenerFrom)).
                build(BaseActivity.this);
        ViewUtils.fillToshow(verticalListDialog);
        verticalListDialog.show();
    }

    public void showActionDialog(boolean isCancel){
        // Built only on the first call, so isCancel from later calls is ignored.
        if (bottomActionDialog == null) {
            bottomActionDialog = new BottomActionDialog(this, isCancel);
            bottomActionDialog.setOnClickDialog(backInfoDialogListener(AppConfig.SHOW_ACTION_DIALOG));
            ViewUtils.fillToshow(bottomActionDialog);
        }
        bottomActionDialog.show();
    }

    /**
     * 提交H5图片
     * @param uri
     */
    public void sendH5PicUrl(Uri uri){

    }

    public void toCallScan() {
        // The scan needs CAMERA. A grant starts initQrCode; a denial calls
        // callBackScanResult(null).
        backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(this, permissionUtils.CAMERA);
    }

    public void startAppSettings() {

        // Any failure to open settings is ignored.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and up open the app's details page through a package: Uri. The result returns
            // under START_SETTING, and failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivityForResult(intent, AppConfig.START_SETTING);
        } catch (Exception e) {

        }
    }

    /**
     * @param url scheme
     */
    public void startNewApp(String url) {

        // The url is opened with ACTION_VIEW. If no app can open it, the exception is caught and
        // logged.
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.showLog(
                    "startNewApp Exception:",
                    e.getMessage());
        }
    }

    /**
     * h5重新刷新登录
     */
    private void jumpLoginActivity() {

        // The token and login info are removed first, so the login page starts signed out.
        PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
        PreferenceUtil.getInstance(CTX).remove(AppConfig.loginInfoKey);

        // Clears the application's cached bottom-bar list.
        GBApplication.getInstance().setShowBottomBarInfoList(null);

        String weburl = NetworkConfig.getLoginUrl();
        Bundle bundle = new Bundle();
        bundle.
                putString(AppConfig.bundleUrlKey, weburl);
        // These extras configure WebViewActivity, which defines what they do.
        bundle.putString(AppConfig.fromType,
                "GuideActivity");
        bundle.
                putBoolean(AppConfig.isHideLeftLayoutViewKey, true);
        bundle.
                putBoolean(AppConfig.isHideLeftCloseIv, true);
        bundle.
                putBoolean(AppConfig.isNeedReload, false);
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.
                putString(AppConfig.bundleTitle, "登录");
        toJumpActivity(WebViewActivity.class, bundle);
        // This activity finishes right after starting the login page, so it leaves the back stack.
        finish();
    }

    /**
     * 配合特殊的dialog回调
     */
    public void doSettingAfterBack() {

    }

}
