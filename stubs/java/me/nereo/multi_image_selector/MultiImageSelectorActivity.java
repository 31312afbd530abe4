/*
 * Stand-in for the multi_image_selector library's picker (served by no registry), written from
 * the app's calls; its views are built in code (it cannot use the app's R). It lists the device's
 * images (MediaStore.Images, newest first) in a grid and returns the picked absolute paths as
 * the ArrayList<String> extra EXTRA_RESULT with RESULT_OK; back gives RESULT_CANCELED.
 * Extras: EXTRA_SHOW_CAMERA (boolean, default false: a first "拍照" tile that takes a photo and
 * returns it with the picks), EXTRA_SELECT_COUNT (int, default 9), EXTRA_SELECT_MODE (int,
 * MODE_MULTI by default; any other value picks one image per tap and returns at once),
 * EXTRA_DEFAULT_SELECTED_LIST (ArrayList<String>, preselected).
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;
    private static final String CAMERA = "";

    private final List<String> images = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int max;
    private boolean multi;
    private int tile;
    private Button confirm;
    private BaseAdapter adapter;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Intent in = getIntent();
        max = Math.max(1, in.getIntExtra(EXTRA_SELECT_COUNT, 9));
        multi = in.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        ArrayList<String> preset = in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preset != null) {
            selected.addAll(preset.subList(0, Math.min(max, preset.size())));
        }
        if (in.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            images.add(CAMERA);
        }
        images.addAll(queryImages());

        float dp = getResources().getDisplayMetrics().density;
        tile = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF333333);
        int pad = (int) (8 * dp);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirm = new Button(this);
        confirm.setOnClickListener(v -> finishWith(selected));
        bar.addView(confirm);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new Tiles();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onTile(images.get(position)));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        FrameLayout body = new FrameLayout(this);
        body.addView(empty);
        body.addView(grid);
        grid.setEmptyView(empty);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateConfirm();
    }

    private List<String> queryImages() {
        List<String> paths = new ArrayList<String>();
        String data = MediaStore.Images.Media.DATA;
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {data}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }

    private void onTile(String path) {
        if (CAMERA.equals(path)) {
            openCamera();
        } else if (!multi) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
        } else if (selected.remove(path)) {
            updateConfirm();
        } else if (selected.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            updateConfirm();
        }
    }

    private void updateConfirm() {
        confirm.setText(multi ? "完成(" + selected.size() + "/" + max + ")" : "完成");
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getExternalFilesDir(null);
        if (dir == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.isFile()) {
            ArrayList<String> result = new ArrayList<String>(multi ? selected : new ArrayList<String>());
            if (result.size() >= max) {
                result.remove(result.size() - 1);
            }
            result.add(photo.getAbsolutePath());
            finishWith(result);
        }
    }

    /** One square tile per image: the thumbnail, and a badge with the pick's number. */
    private class Tiles extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MultiImageSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(tile, tile));
                ImageView image = new ImageView(MultiImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(tile - 4, tile - 4, Gravity.CENTER));
                TextView badge = new TextView(MultiImageSelectorActivity.this);
                badge.setGravity(Gravity.CENTER);
                badge.setTextColor(Color.WHITE);
                cell.addView(badge, new FrameLayout.LayoutParams(tile / 4, tile / 4, Gravity.TOP | Gravity.END));
            }
            String path = images.get(position);
            final ImageView image = (ImageView) cell.getChildAt(0);
            TextView badge = (TextView) cell.getChildAt(1);
            int pick = selected.indexOf(path);
            badge.setText(pick >= 0 ? String.valueOf(pick + 1) : CAMERA.equals(path) ? "拍照" : "");
            badge.setBackgroundColor(pick >= 0 ? 0xFF1AAD19 : 0x66000000);
            badge.setVisibility(multi || CAMERA.equals(path) ? View.VISIBLE : View.GONE);
            cell.setContentDescription(path);
            image.setTag(path);
            image.setImageBitmap(null);
            image.setBackgroundColor(0xFFDDDDDD);
            if (!CAMERA.equals(path)) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    final Bitmap b = thumbnail(path, tile);
                    runOnUiThread(() -> {
                        if (path.equals(image.getTag())) {
                            image.setImageBitmap(b);
                        }
                    });
                });
            }
            return cell;
        }
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }
}
