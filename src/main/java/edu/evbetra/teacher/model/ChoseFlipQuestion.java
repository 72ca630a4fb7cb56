/*
 * Subclass of FlipQuestion that adds no members and is declared Serializable.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class ChoseFlipQuestion extends FlipQuestion implements Serializable{
}
