package com.dorveto.colorpicker.converter
