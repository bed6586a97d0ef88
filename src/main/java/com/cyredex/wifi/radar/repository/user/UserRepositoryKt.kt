package com.cyredex.wifi.radar.repository.user
