/*
 * Lets the user compose a blog post of one BlogType (a title, content, up to nine picked images,
 * one video and one audio file), uploads each attachment through the Qiniu SDK, and creates the
 * post through ApiManager. onCreate reads the type from the "type" extra and adapts the screen:
 * story posts get a story type picker and lose the video section. It also refreshes the uploader's
 * token and fetches a server-side ffmpeg command. Pressing publish validates the input and may
 * compress the video to a temporary file. uploadAll then starts one upload per attachment, and the
 * QiniuFile finish flags in the shared fields decide which completion calls submitBlog.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.QiniuFile;
import com.garvorio.base.bean.SystemConfig;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.StoryType;
import com.garvorio.base.dialog.ListDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.GetPathFromUri;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.VideoUtil;
import com.garvorio.base.view.DragGridView;

import app.common.base.adapter.QiniuFileAdapter;
import app.session.QiniuUploader;
import app.media.FfmpegCompressor;
import app.media.ImageLoader;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import imagecompressor.CompressCallback;
import imagecompressor.CompressConfig;
import imagecompressor.CompressTask;
import imagecompressor.ImageCompressor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Receives clicks for every button registered in onCreate; onClick tells them apart by comparing
 * the clicked view against the stored fields.
 */
public class BlogEditActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText titleEdit, contentEdit;
    private View backBtn;
    private TextView publishBtn;

    private View imageBtn, videoBtn, audioBtn;

    /**
     * Null while no video is attached. setVideoPath replaces it with a new QiniuFile, and the
     * delete confirmation sets it back to null.
     */
    private QiniuFile videoFile;
    private QiniuFile audioFile;
    /**
     * Takes part in uploads and the finish check like the other attachments, but submitBlog sends
     * it as the last BlogItem instead of as a separate Blog field.
     */
    private QiniuFile storyFile;
    /**
     * Wraps the same list object as selectedFiles, so any change to that list only shows after
     * notifyDataSetChanged.
     */
    private QiniuFileAdapter gridAdapter;
    private ListDialog listDialog;
    private BlogType blogType;

    private View previewLayout;
    private ImageView previewImage;
    private Button previewDeleteBtn, previewCancelBtn;
    private View albumSelectLayout, storyTypeLayout;
    private View videoLine, videoLayout;
    private TextView storyTypeTv;
    private TextView titleTv;

    /**
     * Default command template with {{...}} placeholders. It is replaced when loadCompressConfig
     * gets a "cmdtext" from the server, and is passed unchanged to FfmpegCompressor.compressVideo
     * together with the source and target paths.
     */
    private String ffmpegCommand = "ffmpeg -threads 8 -y -i {{srcPath}} -strict -2 -vcodec libx264 -preset ultrafast -r 18 -acodec aac -ar 44100 -ac 2 -b:a 96k -b:v 650k -s {{resultWidth}}x{{resultHeight}} -aspect {{resultWidth}}:{{resultHeight}} {{destPath}}";
    /**
     * Order here is both the grid's display order and the order of the image BlogItems in the
     * submitted blog.
     */
    private List<QiniuFile> selectedFiles = new ArrayList<>();

    /**
     * One fixed file for every compression, so each compressed video overwrites the previous one;
     * after a successful compression videoFile points here.
     */
    private String tmpVideoPath = SdcardUtil.tmpDir + "/tmp.mp4";
    /**
     * Sent with every blog, whatever its type; it changes only when the user picks an entry in the
     * story type dialog.
     */
    private StoryType storyType = StoryType.OTHER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the extra is missing, blogType is null: none of the title branches below match, and
        // the default layout stays.
        blogType = (BlogType) intent.getSerializableExtra("type");
        setContentView(R.layout.activity_blog_edit);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        // A single dialog instance, reused each time the story type row is tapped.
        listDialog = new ListDialog(this, "请选择", 1);

        titleEdit = (EditText) findViewById(R.id.titleEdit);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        albumSelectLayout = findViewById(R.id.albumSelectLayout);
        storyTypeLayout = findViewById(R.id.storyTypeSelectLayout);

        videoLine = findViewById(R.id.videoLine);
        videoLayout = findViewById(R.id.videoLayout);

        storyTypeTv = (TextView) findViewById(R.id.storyTypeTv);
        titleTv = (TextView) findViewById(R.id.titleTv);

        previewLayout = findViewById(R.id.previewLayout);
        previewImage = (ImageView) findViewById(R.id.previewImg);
        previewDeleteBtn = (Button) findViewById(R.id.previewDeleteBtn);
        previewDeleteBtn.setOnClickListener(this);

        previewCancelBtn = (Button) findViewById(R.id.previewCancelBtn);
        previewCancelBtn.setOnClickListener(this);

        // Only STORY changes more than the title text: it also shows the story type row and hides
        // both the video row and its separator.
        if (blogType == BlogType.TALENT) {
            titleTv.setText("发布才艺展示");
        } else if (blogType == BlogType.GROW) {
            titleTv.setText("记录成长点滴");
        } else if (blogType == BlogType.QUESTION) {
            titleTv.setText("问问题");
        } else if (blogType == BlogType.STORY) {
            titleTv.setText("发布故事");
            titleEdit.setHint("故事标题*");
            contentEdit.setHint("故事简介...");

            storyTypeLayout.setVisibility(View.VISIBLE);
            storyTypeLayout.setOnClickListener(this);

            videoLayout.setVisibility(View.GONE);
            videoLine.setVisibility(View.GONE);
        }

        publishBtn = (TextView) findViewById(R.id.publishBtn);
        publishBtn.setOnClickListener(this);


        imageBtn = findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);

        videoBtn = findViewById(R.id.videBtn);
        videoBtn.setOnClickListener(this);

        audioBtn = findViewById(R.id.audioBtn);
        audioBtn.setOnClickListener(this);

        initGridView();
        // Called on the shared uploader instance before the user can pick anything, so the token
        // refresh starts ahead of any upload.
        QiniuUploader.getInstance(this).refreshToken();
        // Asynchronous: if publish is pressed before the response arrives, the default
        // ffmpegCommand is used.
        loadCompressConfig();
    }

    /**
     * Called on every publish click and again inside submitBlog. A title is always required, and
     * STORY posts also need a video or an audio file. TextUtils.isEmpty only rejects a zero-length
     * string, so a title of two spaces passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (blogType == BlogType.STORY) {
            if (videoFile == null && audioFile == null) {
                Toast.makeText(this, "请添故事音频", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Fetches the system config named by the video compress key and expects its value to be JSON.
     * On a network error or a parse error the current command is kept, and the error is only
     * printed.
     */
    private void loadCompressConfig() {
        ApiManager.getInstance(this).getSystemConfigByNmae(ConstantManager.getInstance().getVideoCompressKey(), new Subscriber<SystemConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                e.printStackTrace();
            }

            @Override
            public void onNext(SystemConfig systemConfig) {
                if (systemConfig != null) {
                    try {
                        // For a value like {"cmdtext":"ffmpeg ..."} the command is replaced. A
                        // value without "cmdtext" makes getString throw, the catch swallows it,
                        // and the default stays.
                        JSONObject obj = new JSONObject(systemConfig.getValue());
                        ffmpegCommand = obj.getString("cmdtext");
                        Log.e("peace", "cmdtext=" + ffmpegCommand);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Binds the drag grid to selectedFiles. A drag swaps the two positions instead of shifting the
     * items between them: dragging from 0 to 2 turns [A,B,C] into [C,B,A].
     */
    public void initGridView() {
        DragGridView gridView = (DragGridView) this.findViewById(R.id.dragGridView);
        gridAdapter = new QiniuFileAdapter(this, selectedFiles);
        gridView.setAdapter(gridAdapter);
        gridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                Collections.swap(selectedFiles, from, to);
                gridAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Also returns true when nothing is attached. Every successful upload that finishes a file
     * calls this, so the upload that finishes the last file is the one that triggers submitBlog.
     */
    private boolean allFilesFinished() {
        // Any image still unfinished is enough to report false.
        for (QiniuFile file : selectedFiles) {
            if (!file.isFinish()) {
                return false;
            }
        }

        if (videoFile != null) {
            if (!videoFile.isFinish()) {
                return false;
            }
        }

        if (audioFile != null && !audioFile.isFinish()) {
            return false;
        }
        if (storyFile != null && !storyFile.isFinish()) {
            return false;
        }
        return true;
    }

    /**
     * Replaces any earlier audio attachment with a new QiniuFile of file type 3 and shows its row.
     * Tapping the thumbnail asks for confirmation, then hides the row and clears audioFile, which
     * drops the file from later uploads and from submitBlog.
     */
    private void setAudioPath(String audioPath) {

        View imageView = findViewById(R.id.audioImage);
        TextView hoverTv = (TextView) findViewById(R.id.audioHover);
        // The row that is shown and hidden is the hover text's parent view, passed to QiniuFile as
        // its layout.
        audioFile = new QiniuFile(audioPath, 3, imageView, hoverTv, (View) hoverTv.getParent());
        audioFile.getLayout().setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog("提示", "确定要删除该音频吗？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        audioFile.getLayout().setVisibility(View.GONE);
                        audioFile = null;
                    }
                });
            }
        });
    }


    /**
     * Reads one frame of the video, used as the thumbnail by setVideoPath. release is wrapped in
     * its own try, so a failure while releasing the retriever still returns the frame.
     */
    private static Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // 取得视频的帧
        Bitmap bitmap = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Each picker's last result is handed back to it through setSelectedData(...) on the next open.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private List<LocalMedia> selectedVideos = new ArrayList<>();


    /**
     * Rebuilds the image attachments from a full picker result. Each path gets its own inflated
     * item layout and a QiniuFile of file type 1, the type uploadAll treats as an image.
     */
    private void addImages(List<String> imagesPath) {
        if (imagesPath != null && imagesPath.size() > 0) {
            // The picker is opened with the previous selection already checked, so its result
            // holds the whole new selection. Clearing first keeps earlier images from appearing
            // twice.
            selectedFiles.clear();
        }
        for (final String path : imagesPath) {
            View imageItemLayout = LayoutInflater.from(this).inflate(R.layout.blog_edit_image_item, null);
            ImageView imageView = (ImageView) imageItemLayout.findViewById(R.id.image);
            TextView hoverTv = (TextView) imageItemLayout.findViewById(R.id.hover);
            final QiniuFile imageFile = new QiniuFile(path, 1, imageView, hoverTv, imageItemLayout);
            selectedFiles.add(imageFile);
            imageView.setTag(imageFile.getQiniuFileName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a thumbnail opens the full-size preview overlay for that path.
                    ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(path, previewImage);
                    previewLayout.setVisibility(View.VISIBLE);
                    // Rebound on every preview, replacing the listener set in onCreate, so the
                    // delete button always removes the image currently shown.
                    previewDeleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlertDialog("删除提示", "确定要删除该图片吗？", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Removes the QiniuFile by identity from the shared list, so
                                    // the grid and the later upload and submit steps all lose it
                                    // together.
                                    selectedFiles.remove(imageFile);
                                    gridAdapter.notifyDataSetChanged();
                                    previewLayout.setVisibility(View.GONE);
                                    previewImage.setImageDrawable(null);
                                }
                            });
                        }
                    });

                }
            });

            ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(path, imageView);
        }
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Uses a frame of the chosen video as its thumbnail, then replaces any earlier video with a
     * new QiniuFile of file type 2. Deletion works like the audio row: the row is hidden and
     * videoFile set to null after confirmation.
     */
    private void setVideoPath(String videoPath) {
        ImageView imageView = (ImageView) findViewById(R.id.videoImage);
        imageView.setImageBitmap(extractVideoFrame(videoPath));
        TextView hoverTv = (TextView) findViewById(R.id.videoHover);
        videoFile = new QiniuFile(videoPath, 2, imageView, hoverTv, (View) hoverTv.getParent());
        videoFile.getLayout().setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog("删除提示", "确定要删除该视频吗？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        videoFile.getLayout().setVisibility(View.GONE);
                        videoFile = null;
                    }
                });
            }
        });

    }


    /**
     * Runs validation again, since the text can change while uploads are in progress, and then
     * builds the Blog. Image and story files go into items as (file type, upload name) pairs,
     * while video and audio are set as their own fields under their upload names.
     */
    private void submitBlog() {
        if (!validateInput()) {
            return;
        }
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        Blog blog = new Blog();
        blog.setTitle(title);
        blog.setContent(content);
        blog.setType(blogType);

        // With two images and a storyFile, items ends up as [image1, image2, story], with the
        // story entry always last.
        List<BlogItem> items = new ArrayList<BlogItem>();
        for (QiniuFile file : selectedFiles) {
            BlogItem item = new BlogItem();
            item.setT(file.getFileType());
            item.setC(file.getQiniuFileName());
            items.add(item);
        }
        if (videoFile != null) {
            blog.setVideo(videoFile.getQiniuFileName());
        }
        if (audioFile != null) {
            blog.setAudio(audioFile.getQiniuFileName());
        }

        if (storyFile != null) {
            BlogItem item = new BlogItem();
            item.setT(storyFile.getFileType());
            item.setC(storyFile.getQiniuFileName());
            items.add(item);
        }

        blog.setItems(items);
        blog.setStoryType(storyType);

        // The publish button stays disabled while this request runs. It is re-enabled only on
        // error, so the user can retry; success closes the screen.
        ApiManager.getInstance(this).createBlog(blog, new Subscriber<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, BlogEditActivity.this, true);
                publishBtn.setText("发布");
                publishBtn.setEnabled(true);
            }

            @Override
            public void onNext(Blog b) {
                Toast.makeText(BlogEditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A click on the back view closes the screen directly, without the preview check done in
        // onBackPressed.
        if (v == backBtn) {
            finish();
        } else if (v == imageBtn) {
            // Image picker limited to nine picks and seeded with the last result, so reopening it
            // edits the existing selection.
            PictureSelectionModel pickerBuilder = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
            pickerBuilder.setImageEngine(ImageLoader.getInstance());
            pickerBuilder.setMaxSelectNum(9);
            pickerBuilder.setImageSpanCount(3);
            pickerBuilder.setSelectedData(selectedImages);
            pickerBuilder.forResult(new OnResultCallbackListener<LocalMedia>() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    selectedImages = result;
                    List<String> paths = new ArrayList<>();
                    for (LocalMedia media : result) {
                        Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                        // The real file path is collected, because later compression, length
                        // checks and uploads read the file by path.
                        paths.add(media.getRealPath());
                    }
                    if (paths.size() > 0) {
                        addImages(paths);
                    }
                }
            });

        } else if (v == videoBtn) {
            PictureSelectionModel pickerBuilder = PictureSelector.create(this).openGallery(SelectMimeType.ofVideo());
            pickerBuilder.setSelectionMode(1);
            pickerBuilder.setImageEngine(ImageLoader.getInstance());
            pickerBuilder.setFilterVideoMaxSecond(6 * 1000);
            pickerBuilder.setSelectMaxDurationSecond(10 * 60);
            pickerBuilder.setImageSpanCount(3);
            pickerBuilder.setSelectedData(selectedVideos);

            pickerBuilder.forResult(new OnResultCallbackListener<LocalMedia>() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    selectedVideos = result;
                    List<String> paths = new ArrayList<>();
                    for (LocalMedia media : result) {
                        Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                        paths.add(media.getRealPath());
                    }
                    if (paths.size() > 0) {
                        // Only the first picked video is used; a new pick replaces the current
                        // video attachment.
                        setVideoPath(paths.get(0));
                    }
                }
            });
        } else if (v == audioBtn) {

            // Audio picking needs the storage permission group. If it has to be requested, the
            // picker opens only when every permission in the group is granted; a partial grant
            // does nothing.
            if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                XXPermissions helper = XXPermissions.with(this);
                helper.permission(Permission.Group.STORAGE);
                helper.request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAllGranted) {
                        if (isAllGranted) {
                            openPicker(2);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isAlwaysDenied) {
                        Toast.makeText(BlogEditActivity.this, "请打开文件读写权限", Toast.LENGTH_SHORT).show();
                    }
                });
                // Returns so the picker does not open before the permission answer arrives.
                return;
            }
            openPicker(2);
        } else if (v == publishBtn) {
            if (!validateInput()) {
                return;
            }
            // Disabling the button keeps repeated taps from starting parallel uploads. Every
            // failure path (upload error, compression failure, create error) re-enables it.
            publishBtn.setText("发布中");
            publishBtn.setEnabled(false);
            // This branch runs when there is no video or VideoUtil says it needs no compression;
            // otherwise the video is compressed before anything is uploaded.
            if (videoFile == null || !VideoUtil.shouldVideoCompress(videoFile.getPath())) {
                // With nothing attached the post is created at once, with no upload step.
                if (selectedFiles.size() <= 0 && audioFile == null && videoFile == null && storyFile == null) {
                    submitBlog();
                    return;
                } else if (allFilesFinished()) {
                    submitBlog();
                } else {
                    uploadAll();
                }
                return;
            }

            // Start time, used only to log how long the compression took.
            final long start = System.currentTimeMillis();

            Log.e("BlogEditActivity", "compressVideoLow ------path---" + videoFile.getPath());

            // Compresses the original video into tmpVideoPath. Uploading starts only from
            // onSuccess, so images and audio also wait for the compression.
            FfmpegCompressor.compressVideo(ffmpegCommand, videoFile.getPath(), tmpVideoPath, new FfmpegCompressor.CompressListener() {
                @Override
                public void onStart() {
                    videoFile.getHoverTv().setVisibility(View.VISIBLE);
                    videoFile.getHoverTv().setText("正在压缩…");
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(BlogEditActivity.this, "压缩完成", Toast.LENGTH_SHORT).show();
                    videoFile.getHoverTv().setText("压缩完成");
                    // From here on the attachment points at the compressed copy. uploadAll uploads
                    // it with isTmp false, so this temporary file is not deleted after upload.
                    videoFile.setPath(tmpVideoPath);
                    uploadAll();
                    Log.e("peace", "compress cost +++++ " + (System.currentTimeMillis() - start));
                }

                @Override
                public void onFail() {
                    Toast.makeText(BlogEditActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                    publishBtn.setText("发布");
                    publishBtn.setEnabled(true);
                }

                @Override
                public void onProgress(float percent) {
                    videoFile.getHoverTv().setVisibility(View.VISIBLE);
                    // Negative progress is clamped to zero, and the cast truncates, so 37.8 shows
                    // as "压缩37%".
                    if (percent < 0) {
                        percent = 0;
                    }
                    videoFile.getHoverTv().setText("压缩" + (int) percent + "%");
                }
            });
        } else if (v == previewCancelBtn) {
            // Closes the image preview and drops its bitmap, the same steps onBackPressed takes.
            previewLayout.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
        } else if (v == albumSelectLayout) {

        } else if (v == storyTypeLayout) {
            // Builds one dialog entry per StoryType, with the enum's name as the key and its
            // display name as the value.
            final List<ListDialog.ListDialogData> data = new ArrayList<>();
            for (StoryType type : StoryType.values()) {
                data.add(new ListDialog.ListDialogData() {
                    @Override
                    public String getKey() {
                        return type.getEnumName();
                    }

                    @Override
                    public String getValue() {
                        return type.getName();
                    }
                });
            }
            listDialog.setData(data);
            listDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int position, ListDialog.ListDialogData item, Object extraType) {
                    storyTypeTv.setText(item.getValue());
                    // valueOf needs the exact constant name, so getEnumName must return it or this
                    // throws IllegalArgumentException.
                    storyType = StoryType.valueOf(item.getKey());
                    listDialog.dismiss();
                }
            });
            listDialog.show();

        }

    }

    /**
     * Opens the system content chooser. Type 2 asks for audio with request code 3, which
     * onActivityResult handles; type 1 asks for video with request code 2, which onActivityResult
     * ignores.
     */
    private void openPicker(int type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (type == 2) {
            intent.setType("audio/mpeg;audio/wav;audio/mp3;audio/m4a;audio/MID;audio/OGG;audio/AAC;audio/WMV;audio/AMR;audio/PCM;audio/*");
            startActivityForResult(intent, 3);
        } else if (type == 1) {
            intent.setType("video/*");
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 3 and 5 with RESULT_OK are handled, and both are treated as an audio
        // pick.
        if ((requestCode == 3 || requestCode == 5) && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The content Uri is converted to a file path, because QiniuFile and the uploader work
            // with paths.
            String audioPath = GetPathFromUri.getPath(this, uri);
            Log.e("peace", "audioPath=" + audioPath);
            setAudioPath(audioPath);
        }
    }

    /**
     * When the image preview is open, back only closes it; a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows a two-button confirmation dialog. The callback runs only for the positive button, and
     * the negative button just lets the dialog dismiss.
     */
    private void showAlertDialog(String title, String msg, final ConfirmCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.show();
    }

    /**
     * Action run after the user confirms a deletion in showAlertDialog.
     */
    public interface ConfirmCallback {
        public void onConfirm();
    }


    /**
     * Uploads one file from the given path under the QiniuFile's own upload name, so a compressed
     * temporary copy goes to the same key the original would use. It is called both from the UI
     * thread and from compression callbacks, so the upload is always started from the main thread.
     */
    private void uploadFileAsync(final QiniuFile file, final String path, final boolean isTmp) {
        final BlogEditActivity activity = BlogEditActivity.this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The completion handler decides success, sets the finish flag, may trigger
                // submitBlog and removes temporary files; the progress handler updates the hover
                // text.
                QiniuUploader.getInstance(activity).upload(path, file.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, final ResponseInfo info, JSONObject res) {
                        // A null info counts as success. When info is present and isOK() is false,
                        // the file stays unfinished, so allFilesFinished stays false and nothing
                        // is submitted. A temporary file is kept in that case.
                        if (info != null && !info.isOK()) {
                            // Error UI updates are posted to the main thread, because they touch
                            // views.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("peace", info.error);
                                    Toast.makeText(activity, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                                    file.getHoverTv().setText("上传失败");
                                    publishBtn.setText("发布");
                                    publishBtn.setEnabled(true);
                                }
                            });
                            return;
                        }
                        // Only the upload that finishes a file not yet finished may submit: a retry
                        // uploads finished files again, and their completions must not submit twice.
                        boolean wasFinished = file.isFinish();
                        file.setFinish(true);
                        if (!wasFinished && allFilesFinished()) {
                            submitBlog();
                        }
                        if (isTmp) {
                            FileUtils.delFile(path);
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // percent is read as a fraction, so 0.456 shows as "上传:45%".
                        int progress = (int) (percent * 100);
                        file.getHoverTv().setText("上传:" + progress + "%");
                    }
                });

            }
        });
    }

    /**
     * Uploads every attachment, including ones already marked finished. Each upload runs
     * independently, and whichever finishes the last unfinished file submits the blog.
     */
    private void uploadAll() {

        // Gathers attachments in a fixed order: images, then video, audio and story file. Images
        // are handled apart from the rest because only they can be compressed here.
        List<QiniuFile> files = new ArrayList<QiniuFile>();
        files.addAll(selectedFiles);
        if (videoFile != null) {
            files.add(videoFile);
        }
        if (audioFile != null) {
            files.add(audioFile);
        }
        if (storyFile != null) {
            files.add(storyFile);
        }

        for (final QiniuFile file : files) {
            // Shows each file's overlay so it can display compression or upload status.
            file.getHoverTv().setVisibility(View.VISIBLE);
            if (file.getFileType() == 1) {//image
                // 800 * 1024 = 819200 bytes. A 500 KB image uploads as it is, while a 2 MB image
                // is first compressed into a temporary JPEG.
                if (FileUtils.getFileLength(file.getPath()) <= 800 * 1024) {
                    uploadFileAsync(file, file.getPath(), false);
                } else {
                    file.getHoverTv().setText("压缩图片…");
                    // Compression runs on its own thread for each large image; its callbacks reach
                    // the main thread through uploadFileAsync.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A random name per image keeps parallel compressions from writing to
                            // the same temporary file.
                            final String tmpPath = SdcardUtil.imageTmpDir + "/" + UUID.randomUUID() + ".jpg";
                            CompressTask taskItem = new CompressTask();
                            CompressConfig config = new CompressConfig();
                            config.setSourcePath(file.getPath());
                            config.setTargetPath(tmpPath);
                            taskItem.setConfig(config);
                            new ImageCompressor(BlogEditActivity.this, taskItem, new CompressCallback() {
                                @Override
                                public void onSuccess(CompressTask task) {
                                    // Uploads the compressed copy with isTmp true, so the copy is
                                    // deleted once its upload succeeds.
                                    uploadFileAsync(file, tmpPath, true);
                                }

                                @Override
                                public void onFailure(CompressTask task) {
                                    // When compression fails, the original file is uploaded
                                    // instead and is never deleted.
                                    uploadFileAsync(file, file.getPath(), false);
                                }
                            });
                        }
                    }).start();

                }
            } else {
                uploadFileAsync(file, file.getPath(), false);
            }
        }

    }


    /**
     * Only delegates to the superclass; uploads and compression already started are not stopped
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
