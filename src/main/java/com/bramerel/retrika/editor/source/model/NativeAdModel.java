/*
 * Empty model class with no fields or methods.
 */
package com.bramerel.retrika.editor.source.model;

public class NativeAdModel {
}
