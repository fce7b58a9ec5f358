/*
 * Builds the camera settings screen from a preference resource and the camera's Camera.Parameters,
 * and picks a picture size. inflateGroup inflates the group, then initPreferences fills each known
 * list from the supported values and removes choices the camera cannot offer, searching nested
 * groups by key. Exposure choices come from the compensation range and step, and the camera choice
 * comes from the device's camera count. The static applyPictureSize walks the configured sizes,
 * applies and saves the first one setPictureSizeIfSupported accepts, and caps front-camera sizes
 * on devices listed in CameraConfig.
 */
package com.um.youpai.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.mgr.DeviceHash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraSettings {
    private final Context context;
    private final Camera.Parameters cameraParameters;
    private int cameraId = 1;

    public CameraSettings(Activity context, Camera.Parameters parameters,int cameraId) {
        this.context = context;
        this.cameraParameters = parameters;
        this.cameraId=cameraId;
    }

    /**
     * Turns each Camera.Size into a "WxH" string, e.g. 2592 by 1944 becomes "2592x1944". This is
     * the form that limitPictureSize and setPictureSizeIfSupported split at the 'x'.
     */
    private static List toSizeStrings(List sizes) {
        ArrayList arrayList = new ArrayList();
        Iterator it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = (Camera.Size) it.next();
            arrayList.add(String.format("%dx%d", new Object[]{Integer.valueOf(size.width), Integer.valueOf(size.height)}));
        }
        return arrayList;
    }

    /**
     * 配置摄像头选择
     * @param cameraCount 摄像头个数
     */
    private void initCameraIdPreference(int cameraCount, PreferenceElementGroup group, IconListPreference preference) {
        // Entries are indexed by camera number: index 1 is labelled front and every other index
        // back, all with the same icon, and each entry value is the index as text, e.g. "0" and
        // "1" for two cameras. With fewer than two cameras the preference is removed instead.
        if (cameraCount >= 2) {
            CharSequence[] entries = new CharSequence[cameraCount];
            CharSequence[] entryValues = new CharSequence[cameraCount];
            int[] iconIds = new int[cameraCount];
            for (int i = 0; i < cameraCount; i++) {
                entryValues[i] = Integer.toString(i);
                if (i == 1) {
                    entries[i] = this.context.getString(R.string.pref_camera_id_entry_front);
                    iconIds[i] = R.drawable.selector_button_photograph_preandpost;
                } else {
                    entries[i] = this.context.getString(R.string.pref_camera_id_entry_back);
                    iconIds[i] = R.drawable.selector_button_photograph_preandpost;
                }
            }
            preference.setEntries(entries);
            preference.setEntryValues(entryValues);
            preference.setIconIds(iconIds);
            return;
        }
        removePreference(group, preference.getKey());
    }

    public static void applyPictureSize(Context context, Camera.Parameters parameters,int cameraFacing) {
        // Sizes are tried in the order of the resource array, so the first supported one wins; if
        // the camera reports no size list, nothing is applied or logged.
        List supportedSizes = parameters.getSupportedPictureSizes();
        if (supportedSizes != null) {
            for (String str : context.getResources().getStringArray(R.array.pref_camera_picturesize_entryvalues)) {
                if (setPictureSizeIfSupported(str, supportedSizes, parameters,cameraFacing)) {
                    // The accepted size string is saved under the same key that initPreferences
                    // looks up.
                    SharedPreferences.Editor edit = PreferenceStore.getPreferences(context).edit();
                    edit.putString("pref_camera_picturesize_key", str);
                    edit.commit();
                    return;
                }
            }
            Log.e("CameraSettings", "No supported picture size found");
        }
    }

    private void limitPictureSize(PreferenceElement preference) {
        // Walks the entry values in list order and skips values without an 'x'. If no value fits
        // the limit, the current value is left unchanged.
        CharSequence[] values = preference.getEntryValues();
        int length = values.length;
        int i = 0;
        // selects the first size of at most 5038848 pixels (2592x1944)
        while (i < length) {
            String str = String.valueOf(values[i]);
            int indexOf = str.indexOf("x");
            if (indexOf != -1) {
                if ((Integer.parseInt(str.substring(0, indexOf)) * Integer.parseInt(str.substring(indexOf + 1))) <= 5038848) {
                    break;
                }
            }
            i++;
        }
        int length2 = values.length;
        if (i < length2) {
            preference.setValueIndex(i);
        }
    }

    /**
     * Each preference is handled only if the inflated group contains its key. The picture size
     * list passes through initListPreference before limitPictureSize runs, so the cap chooses
     * among the remaining entries.
     */
    private void initPreferences(PreferenceElementGroup group) {
        PreferenceElement listPreference = group.findPreference("pref_camera_picturesize_key");
        PreferenceElement listPreference2 = group.findPreference("pref_camera_whitebalance_key");
        PreferenceElement listPreference3 = group.findPreference("pref_camera_coloreffect_key");
        PreferenceElement listPreference4 = group.findPreference("pref_camera_scenemode_key");
        PreferenceElement listPreference5 = group.findPreference("pref_camera_flashmode_key");
        PreferenceElement listPreference6 = group.findPreference("pref_camera_focusmode_key");
        PreferenceElement exposurePreference = group.findPreference("pref_camera_exposure_key");
        IconListPreference iconListPreference = (IconListPreference) group.findPreference("pref_camera_id_key");
        PreferenceElementGroup preferenceElementGroup = group;
        if (listPreference != null) {
            initListPreference(preferenceElementGroup, listPreference, toSizeStrings(this.cameraParameters.getSupportedPictureSizes()));
            limitPictureSize(listPreference);
        }
        if (listPreference2 != null) {
            initListPreference(preferenceElementGroup, listPreference2, this.cameraParameters.getSupportedWhiteBalance());
        }
        if (listPreference3 != null) {
            initListPreference(preferenceElementGroup, listPreference3, this.cameraParameters.getSupportedColorEffects());
        }
        if (listPreference4 != null) {
            initListPreference(preferenceElementGroup, listPreference4, this.cameraParameters.getSupportedSceneModes());
        }
        if (listPreference5 != null) {
            initListPreference(preferenceElementGroup, listPreference5, this.cameraParameters.getSupportedFlashModes());
        }
        if (listPreference6 != null) {
            initListPreference(preferenceElementGroup, listPreference6, this.cameraParameters.getSupportedFocusModes());
        }
        if (exposurePreference != null) {
            initExposure(preferenceElementGroup, exposurePreference);
        }
        if (iconListPreference != null) {
            // The device's camera count is passed here, so the choice is offered only when the
            // device has 2 or more cameras.
            initCameraIdPreference(App.sdkVersion > 8 ? Camera.getNumberOfCameras() : 1, group, iconListPreference);
        }
    }

    private void initExposure(PreferenceElementGroup group, PreferenceElement preference) {
        int maxExposureCompensation = this.cameraParameters.getMaxExposureCompensation();
        int minExposureCompensation = this.cameraParameters.getMinExposureCompensation();
        // A camera with both limits at 0 offers no compensation, so the preference is dropped.
        if (maxExposureCompensation == 0 && minExposureCompensation == 0) {
            removePreference(group, preference.getKey());
            return;
        }
        float exposureCompensationStep = this.cameraParameters.getExposureCompensationStep();
        // Limits are turned from step counts into whole EV units, rounded inward (floor for the
        // maximum, ceil for the minimum). Example: limits 12 and -12 with step 1/6 give +2 and -2,
        // which is five choices.
        maxExposureCompensation = (int) Math.floor((double) (((float) maxExposureCompensation) * exposureCompensationStep));
        minExposureCompensation = (int) Math.ceil((double) (((float) minExposureCompensation) * exposureCompensationStep));
        CharSequence[] charSequenceArr = new CharSequence[((maxExposureCompensation - minExposureCompensation) + 1)];
        CharSequence[] charSequenceArr2 = new CharSequence[((maxExposureCompensation - minExposureCompensation) + 1)];
        while (minExposureCompensation <= maxExposureCompensation) {
            // Slot max-min holds the current value, so index 0 holds the maximum and the list runs
            // downward. Each entry value turns the EV back into a step count, e.g. +2 at step 1/6
            // gives "12", while the label shows "+2"; zero and negative values get no plus sign.
            charSequenceArr2[maxExposureCompensation - minExposureCompensation] = Integer.toString(Math.round(((float) minExposureCompensation) / exposureCompensationStep));
            StringBuilder stringBuilder = new StringBuilder();
            if (minExposureCompensation > 0) {
                stringBuilder.append('+');
            }
            charSequenceArr[maxExposureCompensation - minExposureCompensation] = stringBuilder.append(minExposureCompensation).toString();
            minExposureCompensation++;
        }
        preference.setEntries(charSequenceArr);
        preference.setEntryValues(charSequenceArr2);
    }

    private void initListPreference(PreferenceElementGroup group, PreferenceElement preference, List values) {
        // A null list or fewer than two supported values leaves nothing to choose, so the
        // preference is removed; the same happens when filterEntries leaves one entry or none.
        if (values == null || values.size() <= 1) {
            removePreference(group, preference.getKey());
            return;
        }
        preference.filterEntries(values);
        if (preference.getEntries().length <= 1) {
            removePreference(group, preference.getKey());
        } else if (preference.findIndexOfValue(preference.getValue()) == -1) {
            preference.setValueIndex(0);
        }
    }

    private static boolean removePreference(PreferenceElementGroup group, String key) {
        // Depth-first: each nested group is searched before the element itself is compared, and
        // the search stops at the first removal, so at most one element with the key goes. Returns
        // false when nothing matched.
        int i = 0;
        int preferenceCount = group.getPreferenceCount();
        while (i < preferenceCount) {
            CameraPreference preference = group.getPreference(i);
            if (preference instanceof PreferenceElementGroup) {
                if (removePreference((PreferenceElementGroup) preference, key)) {
                    return true;
                }
            }
            if (preference instanceof PreferenceElement) {
                if (((PreferenceElement) preference).getKey().equals(key)) {
                    group.removePreference(i);
                    return true;
                }
            }
            i++;
        }
        return false;
    }

    public static boolean setPictureSizeIfSupported(String value, List supportedSizes, Camera.Parameters parameters,int cameraFacing) {
        // The value must have the form "WxH". Without an 'x' it is rejected, and a non-number on
        // either side makes Integer.parseInt throw NumberFormatException.
        int xIndex = value.indexOf('x');
        if (xIndex == -1) {
            return false;
        }
        int width = Integer.parseInt(value.substring(0, xIndex));
        int height = Integer.parseInt(value.substring(xIndex + 1));
        // For the front camera on a device listed in CameraConfig, sizes above the preset fail.
        // With the 1024x768 preset, "1280x960" returns false.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int deviceIndex = CameraConfig.indexOfCameraId(DeviceHash.getDeviceHash());
            if (deviceIndex >= 0) {
                int presetWidth = CameraConfig.getPresetWidth(deviceIndex);
                if (!(height <= CameraConfig.getPresetHeight(deviceIndex) && width <= presetWidth)) {
                    return false;
                }
            }
        }
        Iterator it = supportedSizes.iterator();
        // Only an exact width and height match among the supported sizes is applied to the
        // parameters.
        while (it.hasNext()) {
            Camera.Size size = (Camera.Size) it.next();
            if (size.width == width && size.height == height) {
                parameters.setPictureSize(width, height);
                return true;
            }
        }
        return false;
    }

    public PreferenceElementGroup inflateGroup(int i) {
        // initPreferences must run on the freshly inflated group, because it removes and fills
        // preferences in place before the group is returned.
        PreferenceInflater preferenceInflater = new PreferenceInflater(this.context);
        PreferenceElementGroup preferenceElementGroup = (PreferenceElementGroup) preferenceInflater.inflate(i);
        initPreferences(preferenceElementGroup);
        return preferenceElementGroup;
    }
}
