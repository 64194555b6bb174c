/*
 * Tracks one local file queued for upload together with its views: path and type, an image view,
 * an overlay text view, the enclosing layout, a remote file name and a finished flag.
 */
package com.tallavia.guitarmusic.bean;

import android.view.View;
import android.widget.TextView;

import app.session.QiniuUploader;

public class QiniuFile {
    public String path;
    public int fileType;
    public View imageView;
    public TextView hoverTv;
    public View layout;
    public String qiniuFileName;
    /**
     * Primitive boolean, false until setFinish(true).
     */
    public boolean isFinish;

    public QiniuFile(String path, int fileType, View imageView, TextView hoverTv, View layout){
        this.imageView = imageView;
        this.path = path;
        this.fileType = fileType;
        // The remote name is generated once here from the constructor's path and fileType; setPath
        // later changes only path, so the name still reflects the original path.
        this.qiniuFileName = QiniuUploader.generateFileName(path, fileType);
        this.hoverTv = hoverTv;
        this.layout = layout;
    }

    public int getFileType() {
        return fileType;
    }

    public TextView getHoverTv() {
        return hoverTv;
    }

    public View getImageView() {
        return imageView;
    }

    public View getLayout() {
        return layout;
    }

    public String getPath() {
        return path;
    }

    public String getQiniuFileName() {
        return qiniuFileName;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
