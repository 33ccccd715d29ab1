package com.sellerex.id.ui.remoteassets
