package com.bravonor.airitireader.settings
