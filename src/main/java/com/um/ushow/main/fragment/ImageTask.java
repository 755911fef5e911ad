/*
 * Declares an empty, package-private final class that has no members.
 */
package com.um.ushow.main.fragment;

final class ImageTask {
}
