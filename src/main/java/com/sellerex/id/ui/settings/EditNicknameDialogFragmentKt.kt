package com.sellerex.id.ui.settings
