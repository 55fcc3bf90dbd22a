package com.solsatra.glads;
