package com.intellij.ide.dialogs;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

import com.intellij.ide.core.ActionTextResolver;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

final class InvokeAction extends AbstractAction {
    final OpenUrlAction owner;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decodes the label; the first character is decoded before the length is checked
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ mask));
            i++;
        } while (i < chars.length);
        actionName = new String(chars).intern();
    }

    InvokeAction(long flags, OpenUrlAction owner) {
        flags ^= 0x4b7c28832dc6L;
        this.owner = owner;
        super(ActionTextResolver.resolve(flags, actionName));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            long flags = 109923606281004L;
            long targetFlags = flags ^ 0x836548a4ed9L;
            long toggleFlags = flags ^ 0x5d22003deaaeL;
            Object target = ReflectionHelper.findField(4479837072426750183L, flags).get(this);
            Object[] targetArgs = ReflectionHelper.packArgs(ReflectionHelper.findField(4138696604421068591L, flags).get(null), targetFlags);
            Method targetMethod = ReflectionHelper.findMethod(4108038002245995047L, flags);
            try {
                targetMethod.invoke(target, targetArgs);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getTargetException();
            }
            Object toggleTarget = ReflectionHelper.findField(4479837072426750183L, flags).get(this);
            Object[] toggleArgs = ReflectionHelper.packArgs(false, toggleFlags);
            Method toggleMethod = ReflectionHelper.findMethod(4112405980318505278L, flags);
            try {
                toggleMethod.invoke(toggleTarget, toggleArgs);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
