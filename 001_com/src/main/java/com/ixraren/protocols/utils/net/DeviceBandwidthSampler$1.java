package com.ixraren.protocols.utils.net;
