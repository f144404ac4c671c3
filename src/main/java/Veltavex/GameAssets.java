/*
 * Keeps the round's bitmap byte arrays in static fields that other classes in the package read
 * directly. load fills every field from a ResourceLoader by its entry name, and release sets all
 * of them back to null. Call load after the loader has read its files and before anything draws;
 * after release every field is null until load runs again. Birds, chicken and boss each pair an
 * image with a palette array, the scenery, crosshair and digits each pair one with a mask, and the
 * left sky piece has only an image.
 */
package Veltavex;

/**
 * The round's bitmaps, 1 bit a pixel, taken from the loaded resources by their names.
 */
class GameAssets {

    public static byte[] bigBirdImage, bigBirdPalette;
    public static byte[] midBirdImage, midBirdPalette;
    public static byte[] smallBirdImage, smallBirdPalette;
    public static byte[] tallBirdImage, tallBirdPalette;
    public static byte[] flatBirdImage, flatBirdPalette;
    public static byte[] chickenImage, chickenPalette;
    public static byte[] bossImage, bossPalette;
    /**
     * The one bitmap with neither a mask nor a palette.
     */
    public static byte[] skyLeftImage;
    public static byte[] skyMiddleImage, skyMiddleMask;
    public static byte[] skyRightImage, skyRightMask;
    public static byte[] treeImage, treeMask;
    public static byte[] bushImage, bushMask;
    public static byte[] crosshairImage, crosshairMask;
    public static byte[] digitImage, digitMask;

    /**
     * Each field is looked up by its own name. getData gives null for a name the loader does not
     * hold, so a missing entry leaves its field null instead of failing here.
     */
    public static void load(ResourceLoader loader) {
        bigBirdImage = loader.getData("bigBirdImage");
        bigBirdPalette = loader.getData("bigBirdPalette");
        midBirdImage = loader.getData("midBirdImage");
        midBirdPalette = loader.getData("midBirdPalette");
        smallBirdImage = loader.getData("smallBirdImage");
        smallBirdPalette = loader.getData("smallBirdPalette");
        tallBirdImage = loader.getData("tallBirdImage");
        tallBirdPalette = loader.getData("tallBirdPalette");
        flatBirdImage = loader.getData("flatBirdImage");
        flatBirdPalette = loader.getData("flatBirdPalette");
        chickenImage = loader.getData("chickenImage");
        chickenPalette = loader.getData("chickenPalette");
        bossImage = loader.getData("bossImage");
        bossPalette = loader.getData("bossPalette");
        skyLeftImage = loader.getData("skyLeftImage");
        skyMiddleImage = loader.getData("skyMiddleImage");
        skyMiddleMask = loader.getData("skyMiddleMask");
        skyRightImage = loader.getData("skyRightImage");
        skyRightMask = loader.getData("skyRightMask");
        treeImage = loader.getData("treeImage");
        treeMask = loader.getData("treeMask");
        bushImage = loader.getData("bushImage");
        bushMask = loader.getData("bushMask");
        crosshairImage = loader.getData("crosshairImage");
        crosshairMask = loader.getData("crosshairMask");
        digitImage = loader.getData("digitImage");
        digitMask = loader.getData("digitMask");
    }

    /**
     * Clears every reference so the arrays can be collected. Calling it twice does no harm, and
     * load fills the fields again.
     */
    public static void release() {
        bigBirdImage = bigBirdPalette = midBirdImage = midBirdPalette = null;
        smallBirdImage = smallBirdPalette = tallBirdImage = tallBirdPalette = null;
        flatBirdImage = flatBirdPalette = chickenImage = chickenPalette = null;
        bossImage = bossPalette = skyLeftImage = skyMiddleImage = skyMiddleMask = null;
        skyRightImage = skyRightMask = treeImage = treeMask = bushImage = bushMask = null;
        crosshairImage = crosshairMask = digitImage = digitMask = null;
    }
}
