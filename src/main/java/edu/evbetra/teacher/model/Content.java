/*
 * Holds a text, an id and a parent id, with a toString that wraps each value in single quotes.
 */
package edu.evbetra.teacher.model;

public class Content {

    public String text;
    public String id;
    public String parent;

    @Override
    public String toString() {
        return "Content{" +
                "text='" + text + '\'' +
                ", id='" + id + '\'' +
                ", parent='" + parent + '\'' +
                '}';
    }
}
