package com.um.widget;
