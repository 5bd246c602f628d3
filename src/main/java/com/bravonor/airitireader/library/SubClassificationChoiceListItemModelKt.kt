package com.bravonor.airitireader.library
