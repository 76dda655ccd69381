/*
 * SKELETON - to be replaced.
 * Stand-in for the Umeng update service.
 */
package com.umeng.update;

public class UpdateResponse {
}
