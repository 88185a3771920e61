package com.ixnoria.kpopwallpapers.ui.imagedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

/**
 * Shows one photo full size.
 */
public class ImageDetailActivity extends AppCompatActivity {
    private static final String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";

    @BindView(R.id.image_detail)
    ImageView mImageDetail;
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
        mDataBean = getIntent().getParcelableExtra(BUNDLE_KEY_IMAGE);
        if (mDataBean == null) {
            Toast.makeText(this, R.string.image_broken, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Glide.with(this).load(mDataBean.mImageUrl).into(mImageDetail);
    }
}
