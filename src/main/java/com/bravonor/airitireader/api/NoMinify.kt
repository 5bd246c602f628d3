package com.bravonor.airitireader.api

// Marker interface for API result classes
interface NoMinify {}
