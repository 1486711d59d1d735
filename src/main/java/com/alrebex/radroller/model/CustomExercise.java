package com.alrebex.radroller.model;

/**
 * An exercise of a custom playlist, with the fields of any other exercise.
 */
public class CustomExercise extends Excercise {
}
