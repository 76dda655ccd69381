/*
 * Holds one album list row's id, name, picture count, time and cover path, all set by its
 * constructor.
 */
package com.weldator.slideshow;

/**
 * One row of the album list.
 */
class Album {
	String id;
	String name;
	int count;
	long time;
	String coverPath;

	Album(String id, String name, int count, long time, String coverPath) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.time = time;
		this.coverPath = coverPath;
	}
}
