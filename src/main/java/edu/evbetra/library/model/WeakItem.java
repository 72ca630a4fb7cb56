package edu.evbetra.library.model;

import java.io.Serializable;

/**
 * A weak knowledge point and how many times it was missed.
 */
public class WeakItem implements Serializable {
    public String id;
    public String name;
    public int count;
}
