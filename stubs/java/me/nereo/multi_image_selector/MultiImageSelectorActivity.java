/*
 * Stand-in for the multi_image_selector library's picker (served by no registry), written from
 * the app's calls; its views are built in code (it cannot use the app's R). It lists the device's
 * images (MediaStore.Images, newest first) in a grid and returns the picked absolute paths as
 * the ArrayList<String> extra EXTRA_RESULT with RESULT_OK; back gives RESULT_CANCELED.
 * Extras: EXTRA_SELECT_COUNT (int, default 9) and EXTRA_DEFAULT_SELECTED_LIST (ArrayList<String>,
 * preselected). Its callers ask for no camera tile (EXTRA_SHOW_CAMERA false) and for several
 * pictures (EXTRA_SELECT_MODE MODE_MULTI), which is all it does.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
    /**
     * Neither this extra nor EXTRA_SELECT_MODE is ever read here; the library shows a camera tile
     * when this is true and allows a single pick in its single mode.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;

    private final List<String> images = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int max;
    private int tile;
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Intent in = getIntent();
        max = Math.max(1, in.getIntExtra(EXTRA_SELECT_COUNT, 9));
        ArrayList<String> preset = in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preset != null) {
            selected.addAll(preset.subList(0, Math.min(max, preset.size())));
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
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {data}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (c != null && c.moveToNext()) {
            String path = c.getString(0);
            if (path != null && new File(path).isFile()) {
                paths.add(path);
            }
        }
        if (c != null) {
            c.close();
        }
        return paths;
    }

    private void onTile(String path) {
        if (selected.remove(path)) {
            updateConfirm();
        } else if (selected.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            updateConfirm();
        }
    }

    private void updateConfirm() {
        confirm.setText("完成(" + selected.size() + "/" + max + ")");
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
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
            badge.setText(pick >= 0 ? String.valueOf(pick + 1) : "");
            badge.setBackgroundColor(pick >= 0 ? 0xFF1AAD19 : 0x66000000);
            cell.setContentDescription(path);
            image.setTag(path);
            image.setImageBitmap(null);
            image.setBackgroundColor(0xFFDDDDDD);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                final Bitmap b = thumbnail(path, tile);
                runOnUiThread(() -> {
                    if (path.equals(image.getTag())) {
                        image.setImageBitmap(b);
                    }
                });
            });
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
