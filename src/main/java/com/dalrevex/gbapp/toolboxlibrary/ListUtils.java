package com.dalrevex.gbapp.toolboxlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static List<String> arrayStringToList(String[] strings) {
        return new ArrayList<>(Arrays.asList(strings));
    }
}
