/*
 * Captures the generic type Map of String to Weakness so Gson can deserialize a weakness JSON
 * object into that typed map.
 */
package edu.evbetra.teacher.analysis;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.Map;

class ParseWeaknessMapType extends TypeToken<Map<String, HomeworkTaskDetail.Weakness>> {
    final ParseWeaknessFunc parser;
    ParseWeaknessMapType(ParseWeaknessFunc parser) {
        this.parser = parser;
    }
}
