package android.lorvodex.com.spi.alioth

interface IAliothService {

     /**
      * Takes no arguments and returns nothing, so callers get no success or failure result.
      */
     fun refreshSearch();
}
