package edu.evbetra.teacher.address;

/**
 * Called when a region is picked; level 0, 1 and 2 are province, city and district.
 */
public interface AddressItemClickListener {

    void onItemClick(AddressSelector selector, Region region, int level);
}
