package eshop.guccherry.gnumber

/**
 * File-private, so only code in MainActivity.kt can read this text.
 */
private const val TOAST_TEXT = "初期化中"
