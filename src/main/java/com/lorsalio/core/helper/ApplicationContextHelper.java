/*
 * Keeps one static Spring ApplicationContext so that code Spring does not create can fetch beans
 * through getInstance. setApplicationContext must run before any getBean call, because until then
 * context is null and getBean throws NullPointerException.
 */
package com.lorsalio.core.helper;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/** Holds the context it is declared in, so code outside Spring can look beans up. */
public final class ApplicationContextHelper implements ApplicationContextAware {

    private static final ApplicationContextHelper INSTANCE = new ApplicationContextHelper();

    /**
     * Static and volatile, so a context set on one thread is seen by getBean on every other
     * thread.
     */
    private static volatile ApplicationContext context;

    private ApplicationContextHelper() {
    }

    public static ApplicationContextHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public Object getBean(String name) {
        return context.getBean(name);
    }

    public <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
