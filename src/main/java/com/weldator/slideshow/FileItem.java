/*
 * A bare name and path pair with no constructor or behaviour.
 */
package com.weldator.slideshow;

class FileItem {
	String name;
	String path;
}
