/*
 * Shows a list of ProviderObject entries in a RecyclerView, with one provider_list_item row per
 * entry. Each row shows the entry's name and address and has a button that opens its link. The
 * adapter keeps a reference to the list it was given, so changes to that list need a RecyclerView
 * notify call before the rows refresh.
 */
package com.calsaza.popads;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ProviderAdaptor
    extends RecyclerView.Adapter<ProviderAdaptor.ViewHolder> {
        private List<ProviderObject> mProviderDataset;

        public ProviderAdaptor(List<ProviderObject> providerObjects) {
                mProviderDataset = providerObjects;
        }

        /**
         * The row layout's root must be a RelativeLayout, because the inflated view is cast to
         * one. Inflating with attachToRoot false leaves the RecyclerView to add the row itself.
         */
        @Override
        public ProviderAdaptor.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType)
        {
                // create a new view
                RelativeLayout root =
                    (RelativeLayout) LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.provider_list_item, parent, false);

                return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(
            ViewHolder holder,
            int position)
        {
                final ProviderObject providerObject = mProviderDataset.get(position);

                holder.mNameTextView.setText(providerObject.providerName);
                holder.mAddressTextView.setText(providerObject.providerAddress);
                holder.mPolicyLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is parsed exactly as stored, and startActivity throws
                        // ActivityNotFoundException if no app can handle the view intent.
                        Intent load_link_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(providerObject.providerLink));
                        v.getContext().startActivity(load_link_intent);
                    }
                });
        }

        @Override
        public int getItemCount() { return mProviderDataset.size(); }

        public static class ViewHolder
            extends RecyclerView.ViewHolder {
                public RelativeLayout mRootView;
                public TextView       mNameTextView;
                public TextView       mAddressTextView;
                public Button         mPolicyLinkButton;

                /**
                 * Looks up the three child views once per row, so binding does not search the view
                 * tree again. A view stays null if the layout lacks its ID.
                 */
                public ViewHolder(RelativeLayout root) {
                        super(root);
                        mRootView         = root;
                        mNameTextView     = mRootView.findViewById(R.id.providername);
                        mAddressTextView  = mRootView.findViewById(R.id.provideraddress);
                        mPolicyLinkButton = mRootView.findViewById(R.id.providerlink);
                }
        }
}
