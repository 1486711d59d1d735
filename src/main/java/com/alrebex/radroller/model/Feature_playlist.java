package com.alrebex.radroller.model;

/**
 * The playlist featured on the home screen.
 */
public class Feature_playlist extends Playlist {
}
