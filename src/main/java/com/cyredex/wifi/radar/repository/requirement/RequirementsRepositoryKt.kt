package com.cyredex.wifi.radar.repository.requirement
