/*
 * Serves as a cache whose loading step keeps compiled process classes in line with template
 * version changes in the database. A static high-water mark of the template version id is shared
 * by all instances and guarded by a lock on the class. The first load only records the mark. Each
 * later load fetches the valid versions above it in id order, hands each run of rows with the same
 * version id to the engine's class factory for recompiling, then moves the mark forward. The
 * returned map stays empty on every path.
 */
package com.ai.bmg.bcof.cmpt.wf.local.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.bcof.cmpt.wf.local.engine.BcofProcessEngineImpl;
import com.ai.bmg.bcof.cmpt.wf.local.service.interfaces.IVmTemplateSV;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 模板配置变更 缓存更新实现类
 */
@SuppressWarnings("rawtypes")
public class VmTemplateVersionUpdateCacheImpl extends AbstractCache
{
   /**
    * 日志对象
    */
   private static final transient Log log = LogFactory.getLog(VmTemplateVersionUpdateCacheImpl.class);
   
   /**
    * 最大模板版本编号：缓存中最大的模板版本编号
    */
   private static transient volatile long maxTemplateVersionId = -1L;

   @Override
   public HashMap getData() throws Exception
   {
      synchronized (VmTemplateVersionUpdateCacheImpl.class)
      {
         HashMap retMap = new HashMap();
         IVmTemplateSV vmTemplateSV = (IVmTemplateSV) ServiceFactory.getService(IVmTemplateSV.class);
         
         // 首次加载
         if (maxTemplateVersionId < 0)
         {
            // 查询最大的模板版本号
            maxTemplateVersionId = vmTemplateSV.getMaxTemplateVersionId();
            
            log.info("首次加载获取最大模板版本编号为：" + maxTemplateVersionId);
         }
         else
         {
            // 查询所有最新的模板版本信息
            IBOVmTemplateVersionValue[] vmTemplateVersions = vmTemplateSV.getVmTemplateVersions(maxTemplateVersionId);
            
            if (ArrayUtils.isEmpty(vmTemplateVersions))
            {
               // 无变更
               return retMap;
            }
            
            // 上一次遍历的模板版本编号
            long lastTemplateVersionId = 0;
            List<IBOVmTemplateVersionValue> curTemplates = new ArrayList<>();
            for (IBOVmTemplateVersionValue vmTemplateVersion : vmTemplateVersions)
            {
               // 过渡点
               if (lastTemplateVersionId != 0 && lastTemplateVersionId != vmTemplateVersion.getTemplateVersionId())
               {
                  // 变更类
                  coverClass(curTemplates);
               
                  curTemplates.clear();
               }
               
               curTemplates.add(vmTemplateVersion);
               
               // 记录最后一条
               lastTemplateVersionId = vmTemplateVersion.getTemplateVersionId();
            }
            
            // 变更最后一批
            coverClass(curTemplates);
            
            // 更新当前最大模板版本编号
            maxTemplateVersionId = Math.min(lastTemplateVersionId, vmTemplateSV.getMaxTemplateVersionId());
            
            // The mark advances to the last id seen even if compiling a batch failed, but stays below
            // a version not valid yet, so that one is fetched once valid and those above it again.
            log.info("更新最大模板版本编号为：" + maxTemplateVersionId);
         }
         
         return retMap;
      }
   }
   
   /**
    * 按同一模板版本的记录覆盖对应的流程类
    *
    * @param curTemplates
    */
   private void coverClass(List<IBOVmTemplateVersionValue> curTemplates)
   {
      if (CollectionUtils.isEmpty(curTemplates))
      {
         return;
      }
      
      // A failing batch is logged and swallowed, so the remaining batches of the same load still
      // get compiled.
      try
      {
         //执行变更
         BcofProcessEngineImpl.ProcessClassFactory.coverClass(curTemplates);
      }
      catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
   }
}
