/*
 * Maps upload states to integer codes and Chinese display names. Each of the eight constants
 * stores a code that matches its declaration position, 0 to 7, and overrides getName with its own
 * label. getValue gives the code to store, and getUploadState converts a stored code back.
 */
package com.obdera.chinaacc.acconline.entity;

public enum UploadState {
    NOT_UPLOAD(0) {
        @Override
        public String getName() {
            return "未上传";
        }
    },
    UPLOADING(1) {
        @Override
        public String getName() {
            return "上传中";
        }
    },
    PAUSE(2) {
        @Override
        public String getName() {
            return "暂停中";
        }
    },
    FAIL(3) {
        @Override
        public String getName() {
            return "上传失败";
        }
    },
    SUCCESS(4) {
        @Override
        public String getName() {
            return "上传成功";
        }
    },
    START_UPLOADING(5) {
        @Override
        public String getName() {
            return "等待上传至服务器";
        }
    },
    WAIT_CONFIRM(6) {
        @Override
        public String getName() {
            return "本地上传完成";
        }
    },
    /**
     * SUCCESS and SUCCESS_NO_ACCOUNT return the same label, so getName cannot tell them apart;
     * compare the constant or its code (4 versus 7) instead.
     */
    SUCCESS_NO_ACCOUNT(7) {
        @Override
        public String getName() {
            return "上传成功";
        }
    };

    private int value;

    UploadState(int value) {
        this.value = value;
    }

    public abstract String getName();

    public int getValue() {
        return value;
    }

    /**
     * Codes are matched one by one: 6 returns WAIT_CONFIRM, while 8 or -1 match no case and the
     * method returns null, which callers must check before calling getName.
     */
    public static UploadState getUploadState(int stateInt) {
        UploadState uploadState = null;
        switch (stateInt) {
            case 0:
                uploadState = NOT_UPLOAD;
                break;
            case 1:
                uploadState = UPLOADING;
                break;
            case 2:
                uploadState = PAUSE;
                break;
            case 3:
                uploadState = FAIL;
                break;
            case 4:
                uploadState = SUCCESS;
                break;
            case 5:
                uploadState = START_UPLOADING;
                break;
            case 6:
                uploadState = WAIT_CONFIRM;
                break;
            case 7:
                uploadState = SUCCESS_NO_ACCOUNT;
                break;
        }
        return uploadState;
    }
}
