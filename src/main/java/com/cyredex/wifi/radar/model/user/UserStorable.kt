package com.cyredex.wifi.radar.model.user
