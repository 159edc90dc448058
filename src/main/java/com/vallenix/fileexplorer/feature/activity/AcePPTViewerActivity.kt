/*
 * Another activity type that inherits all its behaviour unchanged from OfficeViewerActivity.
 */
package com.vallenix.fileexplorer.feature.activity

class AcePPTViewerActivity : OfficeViewerActivity()
