package com.vallenix.fileexplorer.feature.activity

class AceWordViewerActivity : OfficeViewerActivity()
