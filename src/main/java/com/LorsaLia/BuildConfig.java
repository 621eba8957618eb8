package com.LorsaLia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Popular.WeStickers.MyPhoto.Sticker.Maker.Studio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comPopularWeStickersMyPhotoStickerMakerStudio";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
