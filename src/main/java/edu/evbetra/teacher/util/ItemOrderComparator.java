/*
 * Orders question-type items ascending by their order field; QuestionTypeSubscriber uses it to
 * sort the received list.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.main.model.QestionType;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {

    final QuestionTypeSubscriber owner;

    ItemOrderComparator(QuestionTypeSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object obj0, Object obj1) {
        // Raw Comparator, so any argument that is not a QestionType.Item throws
        // ClassCastException.
        return compareItems((QestionType.Item) obj0, (QestionType.Item) obj1);
    }

    public int compareItems(QestionType.Item item0, QestionType.Item item1) {
        // Compares explicitly rather than subtracting: orders 3 and 5 give -1, 5 and 3 give 1, and
        // equal orders give 0.
        return item0.order == item1.order ? 0 : item0.order < item1.order ? -1 : 1;
    }
}
