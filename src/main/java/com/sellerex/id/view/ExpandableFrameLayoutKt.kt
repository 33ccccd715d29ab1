package com.sellerex.id.view
