/*
 * Full-screen view of one photo, received as a parcelled DataBean. The favourite button flips the
 * photo's flag, writes or deletes it through DbHelper, and sets the changed bean as a RESULT_OK
 * result so the caller can update its copy. The wallpaper button first makes sure the storage
 * permission is held, asking for it if needed. It then downloads the photo to a fixed file on an
 * IO thread and passes that file to WallpaperManager, showing a toast if any step fails.
 */
package com.ixnoria.kpopwallpapers.ui.imagedetail;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.app.PermissionCode;
import com.ixnoria.kpopwallpapers.data.database.DbHelper;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one photo full size; marks or unmarks it as a favourite and sets it as the wallpaper. A
 * changed photo goes back to the caller as the result.
 */
public class ImageDetailActivity extends AppCompatActivity {
    /**
     * The same key carries the photo in with the starting intent and back out with the result.
     */
    private static final String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";

    @BindView(R.id.image_detail)
    ImageView mImageDetail;
    @BindView(R.id.button_favorite)
    Button mButtonFavorite;
    private DataBean mDataBean;

    public static void newInstanceForResult(AppCompatActivity activity, DataBean dataBean, int requestCode) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_IMAGE, dataBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ButterKnife.bind(this);
        // A missing extra ends the screen at once; the return keeps the rest of onCreate from
        // touching a null bean.
        mDataBean = getIntent().getParcelableExtra(BUNDLE_KEY_IMAGE);
        if (mDataBean == null) {
            Toast.makeText(this, R.string.image_broken, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Glide.with(this).load(mDataBean.mImageUrl).into(mImageDetail);
        showFavorite();
    }

    private void showFavorite() {
        mButtonFavorite.setText(mDataBean.isFavorite ? R.string.favorite_remove : R.string.favorite_add);
    }

    @OnClick(R.id.button_favorite)
    void onFavoriteClick() {
        DbHelper dbHelper = DbHelper.getInstance(this);
        // The flag is flipped first and the new state is then persisted: true inserts the row,
        // false deletes it.
        mDataBean.isFavorite = !mDataBean.isFavorite;
        if (mDataBean.isFavorite) {
            dbHelper.insert(mDataBean);
        } else {
            dbHelper.delete(mDataBean);
        }
        showFavorite();
        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_IMAGE, mDataBean);
        // The result is replaced on every click, so the caller sees the state after the last tap;
        // if there is no tap at all, the caller gets RESULT_CANCELED and no data.
        setResult(RESULT_OK, data);
    }

    @OnClick(R.id.button_wallpaper)
    void onWallpaperClick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setWallpaper();
        } else {
            // The answer arrives asynchronously in onRequestPermissionsResult under this request
            // code, and that method then starts the download.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionCode.PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCode.PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper();
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the photo over the last download in Config.FOLDER_TEMP_DOWNLOAD, off the main
     * thread, and sets that file as the wallpaper.
     */
    private void setWallpaper() {
        final String url = mDataBean.mImageUrl;
        // The URL and the WallpaperManager, taken from the application context, are captured on
        // the main thread before the work moves to the IO scheduler.
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                File file = new File(Config.FOLDER_TEMP_DOWNLOAD);
                // Every run writes to the same path and replaces the previous download; if the
                // folders cannot be created, the FileOutputStream throws and the error toast
                // appears.
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
                // The file is read back only after the first try block has closed both streams, so
                // the wallpaper gets the complete download.
                try (InputStream in = new FileInputStream(file)) {
                    wallpaperManager.setStream(in);
                }
                return file;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception from the download, the file or setStream lands here on the
                        // main thread; the application context is used because the activity may
                        // have finished by then.
                        Toast.makeText(getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
