// Stand-in for the ConvenientBanner library, which no registry serves: written from the app's callers.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
