/*
 * Keeps a destination table in step with a list of source objects, in two phases that must be
 * called in order. First, deleteNotExsit removes destination rows whose id has no source match,
 * and returns the set of destination ids. Then batchUpdate converts each source object with a
 * PojoBuilder and uses that id set to route it to insert or update. Inserts and updates go through
 * the mapper in chunks of batchPerSize inside one transaction. Deletes are issued one at a time
 * before that transaction starts.
 */
package com.sysavio.dbsync;

import com.sysavio.api.AbstractMapper;
import com.sysavio.api.AbstractPojo;
import com.sysavio.api.PojoBuilder;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * ST is the source type and DT the destination type; both are compared only through their string
 * ids from getId.
 */
public class DBBatch<ST extends AbstractPojo, DT extends AbstractPojo>{

	private static final Logger LOGGER = LoggerFactory.getLogger(DBBatch.class);
		
	/**
	 * Chunk size for both insert and update calls; the only constructor fixes it at 50.
	 */
	private final int batchPerSize; 
	
    public DBBatch(){
		super();
		this.batchPerSize = 50;
	}

	//batch size : 50；
    /**
     * 删除目的数据库中，源数据库中不存在的数据；
     * 
     */
	public Set<String> deleteNotExsit(List<ST> sourcePojos,List<DT> existPojos,AbstractMapper<DT> mapper){
		// Ids go into sets, so duplicate ids collapse and each destination id is deleted at most
		// once; the capacity of 100000 only presizes the sets.
		long startTime = System.currentTimeMillis();
		Set<String> sourceIds = new HashSet<String>(100000);
		Set<String> existIds = new HashSet<String>(100000);
		for (ST sourcePojo : sourcePojos) {
			sourceIds.add(sourcePojo.getId());
		}
		for (DT existPojo : existPojos) {
			existIds.add(existPojo.getId());
		}
		
		// The timer restarts here, so the logged cost covers only the delete loop and not the set
		// building.
		startTime = System.currentTimeMillis();
		LOGGER.info("begin prepre delete not exist");
		for (String existId : existIds) {
			if(sourceIds.contains(existId) == false){
				LOGGER.info("delete :"+existId);
				// Each delete is its own mapper call with no transaction begun in this class, so a
				// failure part way through keeps the rows already deleted.
				mapper.deleteByPrimaryKey(existId);
			}
		}
		LOGGER.info("delete complished.cost:"+(System.currentTimeMillis()-startTime)+"ms");
		
		// Returns every destination id, including those just deleted; a deleted id has no source
		// match, so batchUpdate never sends it to update.
		return existIds;
	}
	
	/**
	 * existIds must be the set returned by deleteNotExsit for the same lists; a source id found in
	 * it is updated and any other is inserted.
	 */
	public void batchUpdate(List<ST> sourcePojos,List<DT> existPojos,AbstractMapper<DT> mapper,Set<String> existIds,
			PojoBuilder<ST, DT> builder) {
				
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();  
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);  
		// The manager is looked up by bean name on every call; PROPAGATION_REQUIRED joins a
		// transaction already bound to the thread or starts one, so all chunks commit or roll back
		// together.
		DataSourceTransactionManager txManager = (DataSourceTransactionManager) ApplicationContextHelper.getInstance().getBean("transactionManagerMysql");   
        TransactionStatus status = txManager.getTransaction(def);  
        
		List<DT> batchInsert = new ArrayList<DT>(100000);
		List<DT> batchUpdate = new ArrayList<DT>(100000);
		long startTime = System.currentTimeMillis();
		LOGGER.info("begin prepare build properties.");
		try {

			for (ST sourcePojo : sourcePojos) {
				DT pojo = builder.build(sourcePojo);
				if(existIds.contains(sourcePojo.getId()) == false){
					batchInsert.add(pojo);
				}else{
					batchUpdate.add(pojo);
				}
			}
			LOGGER.info("build complished.cost:"+(System.currentTimeMillis()-startTime)+"ms");
			int sumSize = batchInsert.size();
			LOGGER.info("insert sum size:"+sumSize);
			// Ceiling division: 120 rows give 120/50 = 2 with remainder 20, so 3 chunks, [0,50),
			// [50,100) and [100,120); 0 rows give 0 chunks and no mapper call.
			int batchSize = (sumSize % this.batchPerSize) == 0 ? (sumSize / this.batchPerSize) : (sumSize / this.batchPerSize) + 1;
			LOGGER.info("batch insert size:"+batchSize);
			for (int k = 0; k < batchSize; k++) {
				int startPosition = 0 + k * this.batchPerSize;
				int endPosition = Math.min(this.batchPerSize + k * this.batchPerSize, sumSize);
				LOGGER.info("slice batch:" + startPosition + "," + endPosition);
				// subList is a view over batchInsert, and the mapper gets that slice without a
				// copy.
				List<DT> thisBatch = batchInsert.subList(startPosition, endPosition);
				mapper.insertBatch(thisBatch);
			}
			
			int sumUpdateSize = batchUpdate.size();
			LOGGER.info("update sum size:"+sumUpdateSize);
			int batchUpdateSize = (sumUpdateSize % this.batchPerSize) == 0 ? (sumUpdateSize / this.batchPerSize) : (sumUpdateSize / this.batchPerSize) + 1;
			LOGGER.info("batch update size:"+batchUpdateSize);
			for (int k = 0; k < batchUpdateSize; k++) {
				int startPosition = 0 + k * this.batchPerSize;
				int endPosition = Math.min(this.batchPerSize + k * this.batchPerSize, sumUpdateSize);
				LOGGER.info("slice batch:" + startPosition + "," + endPosition);
				List<DT> thisBatch = batchUpdate.subList(startPosition, endPosition);
				mapper.updateBatch(thisBatch);
			}
			txManager.commit(status);
		} catch (Throwable e) {
			LOGGER.error("",e);
			// Any failure, including one thrown by the builder, rolls back every chunk and is then
			// rethrown, so the lists below are not cleared.
			txManager.rollback(status);
			throw e;
		}
		// Runs after a commit, emptying the caller's lists; a failure goes on to the caller.
		sourcePojos.clear();
		existPojos.clear();
	}
}
