/*
 * Uploads an image through one of two requests, both answered with a SetAvatarResponse: the
 * two-argument upload hands the path to OrgService.setAvatar, and the three-argument one builds a
 * SetLogoForm from the org id and the file as an encoded data URI. Both go to send, which turns
 * the upload progress on, runs the request on an io thread, and on the main thread reports the
 * response or the error and turns progress off. destroy unsubscribes every running request and
 * drops the view.
 */
package com.bellerio.mvp.impl;

import android.util.Base64;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.SetLogoForm;
import com.bellerio.business.response.user.SetAvatarResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.mvp.contract.LogoUploadPresenter;
import com.bellerio.mvp.contract.OrgInfoView;
import com.bellerio.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The api argument names the endpoint ("api/user/setAvatar.do" or "api/org/setLogo.do"); the
 * user's avatar goes through OrgService.setAvatar and the org's logo through SetLogoForm, whose
 * endpoints are those paths.
 */
public class LogoUploadPresenterImpl implements LogoUploadPresenter {

    private OrgInfoView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LogoUploadPresenterImpl(OrgInfoView view) {
        this.view = view;
    }

    @Override
    public void upload(String path, String api) {
        // The work sits inside map, so it runs on the io thread once send subscribes.
        send(Observable.just(path).map(new Func1<String, SetAvatarResponse>() {
            @Override
            public SetAvatarResponse call(String path) {
                return new OrgService().setAvatar(path);
            }
        }));
    }

    @Override
    public void upload(String path, String api, final int orgId) {
        // Building the form inside map keeps the file read and encoding on the io thread, and a
        // ProtocolException thrown by toDataUri arrives at onError.
        send(Observable.just(path).map(new Func1<String, SetAvatarResponse>() {
            @Override
            public SetAvatarResponse call(String path) {
                SetLogoForm form = new SetLogoForm();
                form.setOrgId(orgId);
                form.setData(toDataUri(path));
                return new BaseDao().getObject(form, SetAvatarResponse.class);
            }
        }));
    }

    private void send(Observable<SetAvatarResponse> request) {
        // Progress goes on before the request is subscribed; onCompleted or onError, never both,
        // turns it off.
        view.showUploadProgress(true);
        subscriptions.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SetAvatarResponse>() {
            @Override
            public void onCompleted() {
                view.showUploadProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                view.showUploadProgress(false);
                view.onSetLogoFail((ProtocolException) e);
            }

            @Override
            public void onNext(SetAvatarResponse response) {
                view.onSetLogoSuccess(response);
            }
        }));
    }

    /**
     * The image as OrgService.setAvatar sends it: "data:image/<extension>;base64," and the file in
     * Base64, URL-encoded.
     */
    private static String toDataUri(String path) {
        File file = new File(path);
        // A missing file fails at once, before any buffer is made or any read is tried.
        if (!file.exists()) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
        }
        // The buffer has the file's full length, so one read is meant to take the whole image.
        byte[] buffer = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            in.read(buffer);
            in.close();
            // The extension is the text after the last dot: "photo.png" gives "png". A path ending
            // in a dot gives an empty string and falls back to "jpg"; a path with no dot gives the
            // whole path, since lastIndexOf returns -1 and substring starts at 0.
            String type = path.substring(path.lastIndexOf(".") + 1);
            if (StringUtil.isEmpty(type)) {
                type = "jpg";
            }
            // Base64.DEFAULT breaks lines, and URL encoding then escapes those breaks with the
            // colon, slash, semicolon, comma, plus and equals signs, so the value starts as
            // "data%3Aimage%2Fpng%3Bbase64%2C" for a png.
            return URLEncoder.encode("data:image/" + type + ";base64," + Base64.encodeToString(buffer, Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            // Any read or encoding failure becomes this one ProtocolException, which reaches the
            // view through onError.
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "read image fail");
        }
    }

    @Override
    public void destroy() {
        // After this, upload must not be called, since send uses the view, which is now null.
        subscriptions.unsubscribe();
        view = null;
    }
}
