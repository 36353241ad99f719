/*
 * Shows a grid of preset text-background choices and reports the chosen colour and label to a
 * listener. colors and des are parallel arrays: grid position i gives colors[i] and des[i], and
 * the adapter's count comes from colors, so both arrays must keep the same length and order. The
 * constructor inflates the layout, attaches the adapter and sets the click handler. setListener
 * must be called before the first item click, because the handler calls the listener without a
 * null check.
 */
package com.beldenia.portrait.module.diy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.beldenia.portrait.R;

public class TextPagerView extends LinearLayout {

    private GridView gridview;
    private TextAdapter adapter;
    private ITextListener listener;

    /**
     * Packed ARGB colour ints; entry 0 equals Color.TRANSPARENT, and the adapter treats it
     * specially.
     */
    private int[] colors = new int[]{0, -1426738774, -1439124341, -1427677026, -1432989363, -1430489540, -1427078400,
            -1426073344, -1436920757, -1439484367, -1431646381, -1430334646,
            -1442798441, -1431679857, -1433811989, -1439129125, -1441184626, -1442840576};
    /**
     * Label shown for the colour at the same index.
     */
    private String[] des = new String[]{"无底色", "点击输入文字", "我爱你", "再见旧时光", "一句姐妹大过天", "别拿友情当爱情", "兄弟", "朋友一生一起走", "心不动，则不痛",
            "如果爱，请深爱", "再见少年", "想回到过去", "泛黄的记忆", "以我之姓，冠汝之名", "忘了爱", "向来缘浅，奈何情深",
            "情不知所起，一往而深", "回不去的曾经"};

    public TextPagerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_listview, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        gridview = findViewById(R.id.gridview);
    }

    private void initData() {
        gridview.setAdapter(adapter = new TextAdapter());
    }

    private void bindListener() {
        gridview.setOnItemClickListener((parent, view, position, id) -> listener.onText(colors[position], des[position]));
    }

    public void setListener(ITextListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the grid cells from the current arrays.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class TextAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Integer getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Cells are reused, so the text and the image are set on every call to keep a recycled
            // cell from showing its old entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_color, null);
            }
            TextView textView = convertView.findViewById(R.id.text);
            ImageView imageView = convertView.findViewById(R.id.img);
            // The transparent entry is previewed in black so that its swatch stays visible; every
            // swatch gets 10 px rounded corners through Glide.
            if (colors[position] == Color.TRANSPARENT) {
                Glide.with(parent.getContext()).load(new ColorDrawable(Color.BLACK)).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);
            } else {
                Glide.with(parent.getContext()).load(new ColorDrawable(colors[position])).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);
            }

            textView.setText(des[position]);
            return convertView;
        }
    }

    public interface ITextListener {
        void onText(int color, String name);

    }

}
