/*
 * Extends the Comframe process engine so that process classes can be swapped at run time. Lookups
 * go through a static map from process name to class. A hit returns at once without locking. A
 * miss takes the map's lock, tries a class named after the process with an _AIProcess suffix,
 * falls back to the parent engine's loading, and caches the result. The nested factory compiles a
 * template version into a class with a version-specific name, defines it, and overwrites the map
 * entry, so later lookups get the new class.
 */
package com.ai.bmg.bcof.cmpt.wf.local.engine;

import com.ai.appframe2.common.AIClassLoader;
import com.ai.appframe2.common.ClassLoaderUtil;
import com.ai.appframe2.complex.cache.CacheFactory;
import com.ai.comframe.cache.VmTemplateCacheImpl;
import com.ai.comframe.config.ivalues.IBOVmTemplateValue;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import com.ai.comframe.config.service.impl.TemplateSVImpl;
import com.ai.comframe.vm.processflow.ProcessEngineImpl;
import com.ai.comframe.vm.template.WorkflowTemplate;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BcofProcessEngineImpl extends ProcessEngineImpl {

    /** 日志对象 */
    private static final transient Log log = LogFactory.getLog(BcofProcessEngineImpl.class);
    
    /** Maps a process name to its current class; read also without its lock, so a concurrent map. */
    private static final transient Map<String, Class> processClasses = new ConcurrentHashMap<String, Class>();
    
    public Class loadPreProcessClass(String processName) {
       // For process Order this looks for Order_AIProcess on the classpath. A missing class gives
       // null, so the caller falls back to the parent loader.
       String className = processName + "_AIProcess";
       
       try {
          return Class.forName(className);
       } catch (ClassNotFoundException e) {
          return null;
       }
    }
    
    @Override
    public Class loadProcessClass(String processName) throws ClassNotFoundException
    {
        Class clazz = processClasses.get(processName);
        if (clazz != null)
        {
            return clazz;
        }
        
        // Checking again under the lock keeps two threads that both missed from each loading and
        // caching the same process.
        synchronized (processClasses)
        {
            clazz = processClasses.get(processName);
            if (clazz != null)
            {
                return clazz;
            }
            
            clazz = loadPreProcessClass(processName);
            if (clazz == null)
            {
               clazz = super.loadProcessClass(processName);
            }
            
            // Whatever loaded first stays cached until coverClass replaces it; a class that coverClass
            // put meanwhile is kept.
            processClasses.putIfAbsent(processName, clazz);
            
            return clazz;
        }
    }

    public static class ProcessClassFactory
    {
       public static void coverClass(List<IBOVmTemplateVersionValue> curTemplates) throws Exception
       {
          if (CollectionUtils.isEmpty(curTemplates))
          {
             return;
          }
          
          // The caller passes rows of a single template version, so the first row supplies the
          // process name, version id and dates for the whole batch.
          IBOVmTemplateVersionValue currTemplate = curTemplates.get(0);
          
          String processName = currTemplate.getTemplateTag();
       
          IBOVmTemplateValue template = (IBOVmTemplateValue) CacheFactory.get(VmTemplateCacheImpl.class, processName);
          
          if (template == null)
          {
             return;
          }
          
          // Only templates of type process get a class. Any other type, or a name absent from the
          // template cache, leaves the map unchanged.
          if (!"process".equals(template.getTemplateType()))
          {
             return;
          }
          
          TemplateSVImpl templateSVImpl = new TemplateSVImpl();
          
          // The private getWorkflowInfoFromVersion of TemplateSVImpl is reached by reflection,
          // with the expire date passed before the valid date.
          Method method = templateSVImpl.getClass().getDeclaredMethod("getWorkflowInfoFromVersion", List.class, long.class, Timestamp.class, Timestamp.class);
          method.setAccessible(true);
          
          WorkflowTemplate workflow = (WorkflowTemplate)method.invoke(templateSVImpl, curTemplates, currTemplate.getTemplateVersionId(),
                currTemplate.getExpireDate(), currTemplate.getValidDate());
          StringBuffer buffer = new StringBuffer();
          
          workflow.toJavaCode(buffer, 0);
          
          // For process Order at version 42 the class is Order_AIProcess_42. Every Order_AIProcess
          // in the generated source is renamed to it, so each version gets its own class name.
          String className = processName + "_AIProcess_" + currTemplate.getTemplateVersionId();
          
          byte[] classData = ClassLoaderUtil.complieJavaCode(className,
                buffer.toString().replace(processName + "_AIProcess", className));
          
          // A null compile result ends the call without an exception, so the caller logs nothing
          // and the previous class stays in use.
          if (classData == null)
          {
             return;
          }
          
          Class clazz = AIClassLoader.getInstance().defineClassSelf(
                className, classData, 0, classData.length);
          
          if (log.isDebugEnabled())
          {
             log.debug("模板编码process类覆盖：" + clazz.getName());
          }
          
          processClasses.put(processName, clazz);
       }
    }
}
