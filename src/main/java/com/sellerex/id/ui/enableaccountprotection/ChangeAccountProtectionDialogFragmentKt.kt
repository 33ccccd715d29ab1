package com.sellerex.id.ui.enableaccountprotection
