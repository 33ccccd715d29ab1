package com.sellerex.id.util
