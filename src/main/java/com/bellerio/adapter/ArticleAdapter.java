/*
 * Feeds a list with one row per article, each showing the article's name. setArticles swaps the
 * whole array and redraws the list at once. Rows are reused when the list hands back a recycled
 * view, and only new rows are inflated.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Article;

/**
 * The "what is new" articles, one row each with the article's name.
 */
public class ArticleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty array, so getCount returns 0 before setArticles is first called.
     */
    private Article[] articles = new Article[0];

    public ArticleAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; null leaves the list empty.
     */
    public void setArticles(Article[] articles) {
        this.articles = articles == null ? new Article[0] : articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.length;
    }

    @Override
    public Article getItem(int position) {
        return articles[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a missing one is inflated, without attaching it to
        // the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_article, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_article);
        tvName.setText(articles[position].getName());
        return convertView;
    }
}
