// Stand-in for the ConvenientBanner library, which no registry serves: written from the app's callers.
package com.bigkoo.convenientbanner.holder;

/** Makes a new Holder for each page. */
public interface CBViewHolderCreator {
    Object createHolder();
}
